package app.main

/**
 * The web page's own bridge module, bound to each page's web view beside the title helper and the
 * presenter; the tree names no methods of its own, so the page's calls reach those two and the
 * global modules.
 */
class JsBridgeHandler
