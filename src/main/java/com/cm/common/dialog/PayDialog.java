/*
 * Declares a class with no fields, methods or superclass other than Object.
 */
package com.cm.common.dialog;

public class PayDialog {
}
