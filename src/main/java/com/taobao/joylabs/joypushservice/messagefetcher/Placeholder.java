/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

class Placeholder {
}
