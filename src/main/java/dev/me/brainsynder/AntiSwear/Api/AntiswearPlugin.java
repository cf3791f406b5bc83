/*
 * Hands out a new AntiswearApi object on every getApi call.
 */
package dev.me.brainsynder.AntiSwear.Api;

public class AntiswearPlugin {

    public AntiswearApi getApi () {
        return new AntiswearApi();
    }

}
