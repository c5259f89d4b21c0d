/*
 * Native methods of com.soltevo.alignment.virtualDisk.VirtualDiskInfo over VMware's virtual disk library.
 * Each call initialises the library, connects, opens the disk, does its work, closes, disconnects and
 * exits; an error of the library is thrown as java.lang.Exception with the library's text.
 */
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include "vixDiskLib.h"
#include "com_soltevo_alignment_virtualDisk_VirtualDiskInfo.h"

typedef struct {
    int initialised;
    VixDiskLibConnection connection;
    VixDiskLibHandle disk;
} Session;

static VixError openDisk(JNIEnv *env, Session *session, jstring host, jint credType, jstring username,
                         jstring password, jstring vmxSpec, jstring diskPath, uint32 flags)
{
    memset(session, 0, sizeof *session);
    VixError err = VixDiskLib_InitEx(VIXDISKLIB_VERSION_MAJOR, VIXDISKLIB_VERSION_MINOR, NULL, NULL, NULL, NULL, NULL);
    if (VIX_FAILED(err)) {
        return err;
    }
    session->initialised = 1;
    VixDiskLibConnectParams params;
    memset(&params, 0, sizeof params);
    params.serverName = (char *) (*env)->GetStringUTFChars(env, host, NULL);
    params.vmxSpec = (char *) (*env)->GetStringUTFChars(env, vmxSpec, NULL);
    params.credType = (VixDiskLibCredType) credType;
    params.creds.uid.userName = (char *) (*env)->GetStringUTFChars(env, username, NULL);
    params.creds.uid.password = (char *) (*env)->GetStringUTFChars(env, password, NULL);
    err = VixDiskLib_Connect(&params, &session->connection);
    (*env)->ReleaseStringUTFChars(env, host, params.serverName);
    (*env)->ReleaseStringUTFChars(env, vmxSpec, params.vmxSpec);
    (*env)->ReleaseStringUTFChars(env, username, params.creds.uid.userName);
    (*env)->ReleaseStringUTFChars(env, password, params.creds.uid.password);
    if (VIX_FAILED(err)) {
        session->connection = NULL;
        return err;
    }
    const char *path = (*env)->GetStringUTFChars(env, diskPath, NULL);
    err = VixDiskLib_Open(session->connection, path, flags, &session->disk);
    (*env)->ReleaseStringUTFChars(env, diskPath, path);
    if (VIX_FAILED(err)) {
        session->disk = NULL;
    }
    return err;
}

/* Closes what the session opened; a failed err is then thrown as java.lang.Exception. */
static void closeDisk(JNIEnv *env, Session *session, VixError err)
{
    if (session->disk != NULL) {
        VixDiskLib_Close(session->disk);
    }
    if (session->connection != NULL) {
        VixDiskLib_Disconnect(session->connection);
    }
    if (VIX_FAILED(err)) {
        char *text = VixDiskLib_GetErrorText(err, NULL);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), text);
        VixDiskLib_FreeErrorText(text);
    }
    if (session->initialised) {
        VixDiskLib_Exit();
    }
}

JNIEXPORT jintArray JNICALL Java_com_soltevo_alignment_virtualDisk_VirtualDiskInfo_readSectors(
        JNIEnv *env, jclass cls, jstring host, jint credType, jstring username, jstring password,
        jstring vmxSpec, jstring diskPath, jlong start, jlong count)
{
    Session session;
    jintArray result = NULL;
    VixError err = openDisk(env, &session, host, credType, username, password, vmxSpec, diskPath,
                            VIXDISKLIB_FLAG_OPEN_READ_ONLY);
    if (VIX_SUCCEEDED(err)) {
        jsize length = (jsize) (count * VIXDISKLIB_SECTOR_SIZE);
        uint8 *buffer = malloc(length);
        err = VixDiskLib_Read(session.disk, (VixDiskLibSectorType) start, (VixDiskLibSectorType) count, buffer);
        if (VIX_SUCCEEDED(err)) {
            result = (*env)->NewIntArray(env, length);
            jint *values = (*env)->GetIntArrayElements(env, result, NULL);
            for (jsize i = 0; i < length; i++) {
                values[i] = buffer[i];
            }
            (*env)->ReleaseIntArrayElements(env, result, values, 0);
        }
        free(buffer);
    }
    closeDisk(env, &session, err);
    return result;
}

JNIEXPORT void JNICALL Java_com_soltevo_alignment_virtualDisk_VirtualDiskInfo_setToolsVersion(
        JNIEnv *env, jclass cls, jstring host, jint credType, jstring username, jstring password,
        jstring vmxSpec, jstring diskPath, jstring toolsVersion)
{
    Session session;
    VixError err = openDisk(env, &session, host, credType, username, password, vmxSpec, diskPath, 0);
    if (VIX_SUCCEEDED(err)) {
        const char *value = (*env)->GetStringUTFChars(env, toolsVersion, NULL);
        err = VixDiskLib_WriteMetadata(session.disk, "toolsVersion", value);
        (*env)->ReleaseStringUTFChars(env, toolsVersion, value);
    }
    closeDisk(env, &session, err);
}

JNIEXPORT jobject JNICALL Java_com_soltevo_alignment_virtualDisk_VirtualDiskInfo_getGeometry(
        JNIEnv *env, jclass cls, jstring host, jint credType, jstring username, jstring password,
        jstring vmxSpec, jstring diskPath)
{
    Session session;
    jobject result = NULL;
    VixError err = openDisk(env, &session, host, credType, username, password, vmxSpec, diskPath,
                            VIXDISKLIB_FLAG_OPEN_READ_ONLY);
    if (VIX_SUCCEEDED(err)) {
        VixDiskLibInfo *info;
        err = VixDiskLib_GetInfo(session.disk, &info);
        if (VIX_SUCCEEDED(err)) {
            jclass geometry = (*env)->FindClass(env, "com/soltevo/alignment/virtualDisk/Geometry");
            jmethodID init = (*env)->GetMethodID(env, geometry, "<init>", "(III)V");
            result = (*env)->NewObject(env, geometry, init, (jint) info->physGeo.cylinders,
                                       (jint) info->physGeo.heads, (jint) info->physGeo.sectors);
            VixDiskLib_FreeInfo(info);
        }
    }
    closeDisk(env, &session, err);
    return result;
}
