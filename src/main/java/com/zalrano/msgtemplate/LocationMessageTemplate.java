/*
 * Reuses the stock RongIM location message rendering and changes only the row options in the
 * annotation: portrait shown, progress shown, not centred.
 */
package com.zalrano.msgtemplate;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class, showProgress = true, showSummaryWithName = false, showPortrait = true, centerInHorizontal = false)
public class LocationMessageTemplate extends LocationMessageItemProvider {

}
