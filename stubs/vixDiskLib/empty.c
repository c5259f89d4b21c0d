/*
 * Stand-in for the libraries VMware's virtual disk library ships and VirtualDiskInfo loads before it
 * (iconv, intl, glib-2.0, gobject-2.0, libeay32, ssleay32, liblber, libldap_r, libcurl, zlib1, libxml2,
 * gvmomi, vixDiskLibVim): built as an empty shared library under each of their names, as the stand-in
 * disk library needs none of them.
 */
