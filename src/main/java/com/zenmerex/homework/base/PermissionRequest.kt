/*
 * A one-method callback type, implemented by whoever holds a pending permission request.
 */
package com.zenmerex.homework.base

/**
 * A permission request kept for later; proceed() asks for the permissions again.
 */
interface PermissionRequest {
    fun proceed()
}
