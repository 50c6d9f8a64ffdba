/*
 * Adds nothing to BaseAbsModel and serves as the model type of NewsDetailPersenterImpl.
 */
package com.torrovel.activitys.newsdetail;

import com.torrovel.sbase.BaseAbsModel;

public class NewsDetailModleImpl extends BaseAbsModel {
}
