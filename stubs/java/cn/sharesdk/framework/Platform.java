/* Stand-in for ShareSDK: the platform shared to (Android's chooser decides). */
package cn.sharesdk.framework;

public class Platform {
}
