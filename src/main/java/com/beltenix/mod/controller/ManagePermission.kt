/*
 * Checks a set of runtime permissions for an activity. If they are all granted, the listener is
 * called at once. Otherwise a dialog is shown, and its OK button requests the whole set with the
 * given request code. The result then arrives through the activity's permission callback, and
 * processPermissionsResult turns it into one granted flag.
 */
package com.beltenix.mod.controller

import android.app.Activity
import android.content.pm.PackageManager

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class ManagePermission(val activity: Activity, val list: Array<String>, val code: Int) {
    fun checkPermissions(managePermissionListener: ManagePermissionListener) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // permission is granted. For example, three permissions with one denied sum to -1. An
        // empty list sums to 0 and goes straight to the listener.
        if (isPermissionsGranted() != PackageManager.PERMISSION_GRANTED) {
            showAlert()
        } else {
            managePermissionListener.permissionsGranted()
        }
    }

    private fun isPermissionsGranted(): Int {
        var counter = 0
        for (permission in list) {
            counter += ContextCompat.checkSelfPermission(activity, permission)
        }
        return counter
    }

    /**
     * Returns the first permission in the list that is currently denied.
     */
    private fun deniedPermission(): String {
        for (permission in list) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_DENIED) return permission
        }
        return ""
    }

    private fun showAlert() {
        val dialog = AlertDialog.Builder(activity)
        dialog.setTitle("Need permission(s)")
        dialog.setMessage("Some permissions are required to do the task.")
        dialog.setPositiveButton("OK") { _, _ -> requestPermissions() }
        // Cancel only closes the dialog; nothing is requested and the listener is not called.
        dialog.setNeutralButton("Cancel", null)
        val alertDialog = dialog.create()
        alertDialog.show()
    }

    private fun requestPermissions() {
        val permit = deniedPermission()

        // Both branches request the full list with the same code. The rationale branch only shows
        // a toast first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permit)) {
            ErrorController.showFalseToast(activity, "Треба показати пояснення")
            ActivityCompat.requestPermissions(activity, list, code)
        } else {
            ActivityCompat.requestPermissions(activity, list, code)
        }
    }

    /**
     * Neither requestCode nor permissions is checked, so the caller has to match the code before
     * calling this.
     */
    fun processPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Same sum rule: a total of 0 means every result was granted. An empty result (the request
        // was interrupted or cancelled) grants nothing.
        var result = 0

        for (item in grantResults) {
            result += item
        }

        return grantResults.isNotEmpty() && result == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Only checkPermissions calls this, and only when every permission is already granted; it is
     * not called after a request completes.
     */
    interface ManagePermissionListener {
        fun permissionsGranted()
    }
}
