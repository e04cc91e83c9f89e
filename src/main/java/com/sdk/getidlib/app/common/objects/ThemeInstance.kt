/*
 * Keeps the current colours in one mutable Theme behind the global ThemeInstance.theme. Each value
 * is a #RRGGBB string in the form that Color.parseColor and ColorTransparentUtils accept.
 */
package com.sdk.getidlib.app.common.objects

/**
 * Colours of the current theme as hex strings.
 */
class Theme(
    var accentColor: String = "#9C77E0",
    var successColor: String = "#47DAAE",
    var primaryTextColor: String = "#212121",
    var secondaryTextColor: String = "#757575",
    var inputPlaceholderColor: String = "#9E9E9E",
    var inputBorderColor: String = "#BDBDBD",
    var inputActiveBorderColor: String = "#9C77E0",
    var inputTextColor: String = "#212121",
    var inputBackgroundColor: String = "#FFFFFF",
    var primaryButtonBackgroundColor: String = "#9C77E0",
    var primaryButtonTextColor: String = "#FFFFFF"
)

object ThemeInstance {
    var theme = Theme()
}
