package com.zenmerex.homework.base

/**
 * A permission request kept for later; a() asks for the permissions again.
 */
interface PermissionRequest {
    fun a()
}
