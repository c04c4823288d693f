/*
 * Stand-in for the platform's languages; the process runs in Chinese.
 */
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
