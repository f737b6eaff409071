/*
 * Fixed set of four constants, package-private, so only this package can use them.
 */
package com.elverix.zxing.scanner;

enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
