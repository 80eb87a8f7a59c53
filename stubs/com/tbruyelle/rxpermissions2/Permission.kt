// Stand-in for the RxPermissions library's Permission: the answer to a permission request.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
