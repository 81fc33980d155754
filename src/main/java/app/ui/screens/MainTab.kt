package app.ui.screens

/** The main screen's tabs; their names are the inner NavHost's routes. */
enum class MainTab { Offers, Apps, Inbox }
