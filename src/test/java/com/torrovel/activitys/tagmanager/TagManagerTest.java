/*
 * Checks the tag manager's two grids: the chosen tags and the other tags. Tapping a tag moves it
 * to the end of the other grid, except the first chosen tag, which stays put. When signed out,
 * every tag is listed among the others.
 */
package com.torrovel.activitys.tagmanager;

import android.content.Intent;
import android.widget.GridView;

import com.torrovel.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TagManagerTest extends AppTestBase {
    private TagManagerActivity open() {
        TagManagerActivity a = start(TagManagerActivity.class, new Intent());
        // The grids are read only after outherAdapter is set.
        waitFor("both grids", () -> a.outherAdapter != null);
        idle(100);
        return a;
    }

    /** Taps the tag at the position and waits until it has moved. */
    private static void tap(TagManagerActivity a, GridView grid, int pos) {
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle(100);
        // isMove stays true while a tapped tag is moving; the idles give the tap time to start the
        // move and the grids time to redraw.
        waitFor("move", () -> !a.isMove);
        idle(100);
    }

    @Test
    public void tapMovesTagToOtherGrid() {
        signIn("10001");
        TagManagerActivity a = open();
        assertEquals("校园新闻\n通知公告\n教学动态\n", texts(a.dragGrid));
        assertEquals("学生风采\n家校共育\n招生就业\n", texts(a.outherGrid));
        tap(a, a.dragGrid, 0);   // the first tag is fixed
        assertEquals("校园新闻\n通知公告\n教学动态\n", texts(a.dragGrid));
        tap(a, a.dragGrid, 1);
        assertEquals("校园新闻\n教学动态\n", texts(a.dragGrid));
        assertEquals("学生风采\n家校共育\n招生就业\n通知公告\n", texts(a.outherGrid));
        tap(a, a.outherGrid, 1);
        assertEquals("校园新闻\n教学动态\n家校共育\n", texts(a.dragGrid));
        assertEquals("学生风采\n招生就业\n通知公告\n", texts(a.outherGrid));
    }

    @Test
    public void signedOutAllTagsAreOther() {
        TagManagerActivity a = open();
        assertEquals("", texts(a.dragGrid));
        assertEquals("校园新闻\n通知公告\n教学动态\n学生风采\n家校共育\n招生就业\n", texts(a.outherGrid));
    }
}
