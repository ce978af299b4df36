/*
 * Builds an app-settings URL by putting a package name into the %s slot of the selected endpoint.
 */
package com.prilano.advertising.config

class Environment {

    companion object {

        /**
         * This is shared across the process, and every later getFeedUrl call uses its current
         * value.
         */
        internal var baseEndPoint = BaseEndPoint.PRODUCTION

        internal fun getFeedUrl(packageName: String): String =
            String.format(baseEndPoint.url, packageName)
    }

    enum class BaseEndPoint(var url: String) {

        STAGING("https://staging.settings-host.example/api/v1/app_settings/%s"),
        PRODUCTION("https://prod.settings-host.example/api/v1/app_settings/%s"),
        INTEGRATION("https://int.settings-host.example/api/v1/app_settings/%s");
    }

}
