// Stand-in for RongCloud IMKit's RongUserCacheListener (user info cache callbacks; nothing is overridden).
package io.rong.imkit;

public class RongUserCacheListener {
}
