// Stand-in for ARCore's UnavailableDeviceNotCompatibleException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {}
