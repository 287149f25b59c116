/*
 * Holds the fixed strings that the app's settings use. One group names preference keys, and the
 * other groups name the values stored under those keys, such as navigation, menu, theme and loader
 * choices. MainActivity writes values under these keys, and ThemeBaseActivity reads KEY_THEME back
 * to pick a style. A key and the values stored under it are matched by their exact string text,
 * not by constant name, so changing any string here changes which stored settings match.
 */
package apps.mojisticker.magiccube

object Constants {

    /**
     * For Navigation Flag
     */
    const val NAVIGATION_CLASSIC = "NAV_CLASSIC"
    /**
     * Navigation values are stored under KEY_NAVIGATION_STYLE, and MainActivity stores
     * NAVIGATION_HIDE there on each launch.
     */
    const val NAVIGATION_STANDER = "NAV_STANDER"
    const val NAVIGATION_ORDINARY = "NAV_NO_MENU"
    const val NAVIGATION_HIDE = "NAV_HIDE"

    /**
     * For Left Side Menu Option
     */
    const val LEFT_MENU_HIDE = "LEFT_HIDE"
    /**
     * Left menu values are stored under KEY_LEFT_MENU_STYLE, and MainActivity stores
     * LEFT_MENU_HIDE there.
     */
    const val LEFT_MENU_HOME = "LEFT_HOME"
    const val LEFT_MENU_SHARE = "LEFT_SHARE"
    const val LEFT_MENU_RELOAD = "LEFT_RELOAD"
    const val LEFT_MENU_SLIDER = "LEFT_SLIDER"


    /**
     * For Right Side Menu Option
     */
    const val RIGHT_MENU_HIDE = "RIGHT_HIDE"
    /**
     * Right menu values are stored under KEY_RIGHT_MENU_STYLE, and MainActivity stores
     * RIGHT_MENU_HIDE there.
     */
    const val RIGHT_MENU_HOME = "RIGHT_HOME"
    const val RIGHT_MENU_SHARE = "RIGHT_SHARE"
    const val RIGHT_MENU_RELOAD = "RIGHT_RELOAD"
    const val RIGHT_MENU_SLIDER = "RIGHT_SLIDER"


    /**
     * For Theme Color
     */
    const val THEME_PRIMARY = "PRIMARY"
    /**
     * ThemeBaseActivity.getThemeIdChooseByUser compares the stored KEY_THEME string against each
     * of these theme values. Each one maps to a style and a pair of color resources, and a string
     * that matches none of them falls back to the primary theme.
     */
    const val THEME_SECONDARY = "SECONDARY"
    const val THEME_SUNFLOWER = "SUNFLOWER"
    const val THEME_CARROT = "CARROT"
    const val THEME_TURQUOISE = "TURQUOISE"
    const val THEME_AMETHYST = "AMETHYST"
    const val THEME_BLUE = "BLUE"
    const val THEME_GREEN = "GREEN"
    const val THEME_WHITE = "WHITE"
    const val THEME_CONCRETE = "CONCRETE"
    const val THEME_TASPHALT = "TASPHALT"


    /**
     * for Loader Style
     */
    const val LOADER_CIRCLE = "CIRCLE"
    /**
     * Loader values are stored under KEY_LOADER, and MainActivity stores LOADER_CIRCLE there.
     */
    const val LOADER_PULSE = "PULSE"
    const val LOADER_FADING_CIRCLE = "DADING_CIRCLE"
    const val LOADER_CUBE_GRID = "CUBE_GRID"
    const val LOADER_ROTATING_PLANE = "ROTATING_PLANE"
    const val LOADER_DOUBLE_BOUNCE = "DOUBLE_BOUNCE"
    const val LOADER_FOLDING_CUBE = "FOLDING_CUBE"
    const val LOADER_WAVE = "WAVE"
    const val LOADER_THREE_BOUNCE = "THREE_BOUNCE"
    const val LOADER_WANDERING_CUBE = "WANDERING_CUBE"
    const val LOADER_CHASING_DOTS = "CHASING_DOTS"
    const val LOADER_HIDE = "LOADER_HIDE"
    const val LOADER_ROTATING_CIRCLE = "ROTATING_CIRCLE"


    // =================================== Key ================================
    // ==================================================================================

    /**
     * Theme Color Key
     */
    const val KEY_THEME = "APP_THEME"
    /**
     * Unlike KEY_THEME, these two keys hold integer color resource ids. getThemeIdChooseByUser
     * rewrites them on every lookup.
     */
    const val KEY_COLOR_PRIMARY = "COLOR_PRIMARY"
    const val KEY_COLOR_PRIMARY_DARK = "COLOR_PRIMARY_DARK"

    /**
     * Web URL
     */
    const val KEY_WEB_URL = "WEB_URL"

    /**
     * Install Date
     */
    const val KEY_APP_INSTALL_DATE = "APP_INSTALL_DATE"

    /**
     * Action Style
     */
    const val KEY_NAVIGATION_STYLE = "NAVIGATION"
    const val KEY_LEFT_MENU_STYLE = "LEFT_MENU"
    const val KEY_RIGHT_MENU_STYLE = "RIGHT_MENU"


    /**
     * For Ad Key
     */
    const val KEY_AD_DELAY = "AD_DELAY"
    /**
     * MainActivity stores KEY_AD_DELAY as an integer (1000). The three ad unit keys hold strings.
     */
    const val KEY_AD_BANNER = "BANNER"
    const val KEY_AD_INTERSTITIAL = "INTERSTITIAL"
    const val KEY_AD_REWARDED = "REWARDED"

    /**
     * Javascript
     */
    const val KEY_JAVASCRIPT_ACTIVE = "JAVASCRIPT"
    /**
     * These keys hold booleans, and MainActivity stores true under both of them.
     */
    const val KEY_DOWNLOADS_IN_WEBVIEW_ACTIVE = "DOWNLOADS_IN"

    /**
     * App Permission
     */
    const val KEY_PERMISSION_DIALOG_ACTIVE = "PERMISSION_DIALOG"

    /**
     * Time Bomb
     */
    const val KEY_TIME_BOMB = "TIME_BOMB"

    /**
     * Loader
     */
    const val KEY_LOADER = "LOADER"

    /**
     * Full Screen Active
     */
    const val KEY_FULL_SCREEN_ACTIVE = "FULL_SCREEN"


    /**
     * Splash Screen
     */
    const val KEY_SPLASH_SCREEN_ACTIVE = "SPLASH_SCREEN"

}
