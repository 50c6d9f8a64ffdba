package com.ui.banner.holder;

/** 每一页调用一次 createHolder，得到该页的 Holder */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
