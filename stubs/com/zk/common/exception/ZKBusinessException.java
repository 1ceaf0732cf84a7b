/*
 * Stands in for the platform's business exception; the dispatcher answers it as
 * {"ret":code,"msg":msg}.
 */
package com.zk.common.exception;

public class ZKBusinessException extends RuntimeException {

    private final String code;

    public ZKBusinessException(Throwable cause) {
        super(cause);
        this.code = "500";
    }

    public ZKBusinessException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
