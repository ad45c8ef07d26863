package app.main

/** The title helper a web page's screen binds: TitleHandler's setTitle. */
class WebTitleHelperImpl : TitleHandler()
