package com.zalratec.books.common.rxpermissions

import moxy.MvpView

/**
 * Moxy view used for permission requests.
 */
interface RxPermissionShadowView : MvpView
