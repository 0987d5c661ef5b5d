/*
 * Holds event types; LoginEvent carries a message that defaults to empty.
 */
package com.valtania.app.event

class AppEvents {

    class LoginEvent {
        var message: String = ""
    }

}
