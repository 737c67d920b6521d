package com.zalratec.books.gui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import com.zalratec.books.R
import com.zalratec.books.common.rxpermissions.RxPermissionShadowActivity
import androidx.appcompat.app.AlertDialog
import moxy.MvpAppCompatDialogFragment
import unnamed.PermissionCallbacks

/**
 * Диалоговое окно запроса разрешений. При отмене диалога запрошенные разрешения считаются
 * отклонёнными.
 */
class PermissionRequestDialogFragment : MvpAppCompatDialogFragment() {

    /**
     * Cancelling the dialog is reported to the host as a denial of every requested permission.
     */
    override fun onCancel(dialog: DialogInterface) {
        val permissionHost = requireActivity() as? PermissionCallbacks
        if (permissionHost != null) {
            // Any PermissionCallbacks reaching this point must be a RxPermissionShadowActivity,
            // otherwise the cast throws.
            val rxPermissionShadowActivity = permissionHost as RxPermissionShadowActivity
            val permissionsArray =
                    rxPermissionShadowActivity.intent.getStringArrayExtra("permissions")
            val shouldRequestExternalStoragePermission = rxPermissionShadowActivity.intent
                    .getBooleanExtra(
                            "requestExternalStoragePermission", false)
            if (permissionsArray != null && permissionsArray.isNotEmpty()) {
                // Пользователь закрыл диалоговое окно, в то время как было запрошено разрешение.
                // Продолжаем как ни в чем ни бывало, но отказываем в разрешении.
                rxPermissionShadowActivity.presenter.rationaleShown = true
                // A new IntArray holds zeros, and zero is PERMISSION_GRANTED, so each entry must
                // be set to denied explicitly. For example, 2 permissions give [DENIED, DENIED].
                val grantResults = IntArray(permissionsArray.size)
                for (i in grantResults.indices) {
                    grantResults[i] = PackageManager.PERMISSION_DENIED
                }
                rxPermissionShadowActivity
                        .onRequestPermissionsResult(42, permissionsArray, grantResults)
            } else if (shouldRequestExternalStoragePermission) {
                // Пользователь закрыл диалоговое окно, в то время как было запрошено разрешение.
                // Продолжаем как ни в чем ни бывало, но отказываем в разрешении.
                val deniedPermissions = arrayOf<String>()
                // A storage-only request has no permission names, so the result is reported with
                // empty arrays of equal length.
                rxPermissionShadowActivity.presenter.rationaleShown = true
                rxPermissionShadowActivity
                        .onRequestPermissionsResult(42, deniedPermissions, IntArray(0))
            }
        }
        // The denial result is delivered before the base class handles the cancel.
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireArguments().getString("ARG_TITLE")
        val builder = AlertDialog.Builder(requireContext(), R.style.DayNightDialogStyle)
        builder.setTitle(title)
        // Must stay cancelable so that back or a tap outside reaches onCancel and produces the
        // denial.
        builder.setCancelable(true)
        builder.apply {
            setPositiveButton(R.string.btnOk) { _, _ ->
                (requireActivity() as PermissionCallbacks).requestPermissionsFromIntent()
            }
            // The cancel button cancels the dialog, so it reaches onCancel like back does.
            setNegativeButton(R.string.btnCancel) { dialog, _ -> dialog.cancel() }
        }
        return builder.create()
    }
}
