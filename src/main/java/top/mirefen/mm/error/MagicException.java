/*
 * Unchecked plugin error, built from a message or from a wrapped cause.
 */
package top.mirefen.mm.error;

/**
 * 插件运行中的错误
 */
public class MagicException extends RuntimeException {

    public MagicException(String message) {
        super(message);
    }

    public MagicException(Throwable cause) {
        super(cause);
    }
}
