/*
 * Wraps native calls that read sectors, read geometry and set a tools version on a virtual disk,
 * using the host and credentials each instance holds. Every public method forwards its arguments,
 * plus the stored host, username, password and a numeric credential code, to a static native
 * method of the same name. The native libraries load once, when the class initializes.
 */
package com.soltevo.alignment.virtualDisk;

public class VirtualDiskInfo {

	private String host;
	private String username;
	private String password;
	private CredentialType credType;

	static {
		// If any library is absent, System.loadLibrary throws UnsatisfiedLinkError and the class
		// fails to initialize.
		System.loadLibrary("iconv");
		System.loadLibrary("intl");
		System.loadLibrary("glib-2.0");
		System.loadLibrary("gobject-2.0");
		System.loadLibrary("libeay32");
		System.loadLibrary("ssleay32");
		System.loadLibrary("liblber");
		System.loadLibrary("libldap_r");
		System.loadLibrary("libcurl");
		System.loadLibrary("zlib1");
		System.loadLibrary("libxml2");
		System.loadLibrary("gvmomi");
		System.loadLibrary("vixDiskLibVim");
		System.loadLibrary("vixDiskLib");
		System.loadLibrary("virtualDiskInfo");
	}

	/**
	 * Order matters: the native methods receive ordinal plus one, so UID is 1 and SSPI is 4, and
	 * reordering changes the codes sent.
	 */
	enum CredentialType {UID, SESSION_ID, TICKET_ID, SSPI}

	/**
	 * In SSPI mode, username and password hold fixed placeholder strings rather than null.
	 */
	public VirtualDiskInfo(String host) {
		this.host = host;
		this.credType = CredentialType.SSPI;
		this.username = "__sspi__";
		this.password = "dummy";
	}

	public VirtualDiskInfo(String host, String username, String password) {
		this.host = host;
		this.username = username;
		this.password = password;
		this.credType = CredentialType.UID;
	}

	public int[] readSectors(String vmxSpec, String diskPath, long start, long count) throws Exception {
		return readSectors(host, credType.ordinal()+1, username, password, vmxSpec, diskPath, start, count);
	}
	private static native int[] readSectors(String host, int credType, String username, String password, String vmxSpec, String diskPath, long start, long count)
			throws Exception;

	public void setToolsVersion(String vmxSpec, String diskPath, int toolsVersion) throws Exception {
		// The tools version reaches native code as a decimal string; for example, 9 becomes "9".
		setToolsVersion(host, credType.ordinal()+1, username, password, vmxSpec, diskPath, String.valueOf(toolsVersion));
	}
	private static native void setToolsVersion(String host, int credType, String username, String password, String vmxSpec, String diskPath, String toolsVersion)
			throws Exception;

	public Geometry getGeometry(String vmxSpec, String diskPath) throws Exception{
		return getGeometry(host, credType.ordinal()+1, username, password, vmxSpec, diskPath);
	}
	private static native Geometry getGeometry(String host, int credType, String username, String password, String vmxSpec, String diskPath)
			throws Exception;

}
