/*
 * URL-encodes and decodes strings in form style, with UTF-8 as the default charset.
 */
package com.calvodex.firewall.utils

import java.net.URLDecoder
import java.net.URLEncoder

fun String.urlEncode(enc: String = "UTF-8") = URLEncoder.encode(this, enc)
fun String.urlDecode(enc: String = "UTF-8") = URLDecoder.decode(this, enc)
