/*
 * Runs a fragment transaction and commits it with state loss once the manager's state is saved,
 * which would otherwise make commit throw.
 */
package com.torvatix.signaturecreatorlite.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

private inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.func()
    // Allow state loss once the manager's state has already been saved
    if (isStateSaved) {
        fragmentTransaction.commitAllowingStateLoss()
    } else {
        fragmentTransaction.commit()
    }
}


fun FragmentActivity.replaceFragmentToActivity(
    manager: FragmentManager,
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null
) {
    // A finishing activity gets no transaction at all, and add keeps any fragment already in the
    // container.
    if (!isFinishing) {
        manager.inTransaction { add(containerLayoutID, fragment, tag) }
    }
}
