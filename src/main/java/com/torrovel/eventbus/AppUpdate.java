package com.torrovel.eventbus;

/**
 * Event: the user's app list changed on the server.
 */
public class AppUpdate {
}
