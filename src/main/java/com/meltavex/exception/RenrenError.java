package com.meltavex.exception;

/**
 * Renren服务端返回的错误
 */
public class RenrenError extends RuntimeException {
}
