package com.zalratec.books.common.rxpermissions;

import moxy.viewstate.MvpViewState;

/**
 * View state of RxPermissionShadowView. The view has no commands, so there is nothing to replay.
 */
public class RxPermissionShadowView$$State extends MvpViewState<RxPermissionShadowView> implements RxPermissionShadowView {
}
