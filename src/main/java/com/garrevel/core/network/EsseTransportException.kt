package com.garrevel.core.network

/**
 * Marker for transport-level failures; [toEsseError] classifies it as
 * [com.garrevel.core.model.EsseError.Offline].
 */
class EsseTransportException(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
