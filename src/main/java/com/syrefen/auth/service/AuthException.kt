package com.syrefen.auth.service

/**
 * Исключение типа авторизации
 */
class AuthException(val error: AuthError) : Exception()
