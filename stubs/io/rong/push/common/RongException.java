// Stand-in for the IM SDK's push client (not served by any registry): the error a push registration may throw.
package io.rong.push.common;

public class RongException extends Exception {
}
