/*
 * Stand-in for VMware's virtual disk library (libvixDiskLib.so of the VDDK), implementing only the
 * calls the virtualDiskInfo JNI library makes, over a local monolithic flat VMDK: a text descriptor
 * whose extent line (RW <sectors> FLAT "<file>" <offset>) names the flat data file, relative to the
 * descriptor, and whose ddb.* entries hold the geometry and the metadata.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "vixDiskLib.h"

#define LINE 1024

/* Local disks only: the credentials are accepted as given. */
struct VixDiskLibConnectParam {
    VixDiskLibCredType credType;
};

struct VixDiskLibHandleStruct {
    char *descriptor;
    FILE *flat;
    VixDiskLibSectorType offset;
    VixDiskLibSectorType capacity;
    VixDiskLibGeometry geometry;
};

static VixError fileError(void)
{
    return errno == ENOENT ? VIX_E_FILE_NOT_FOUND : VIX_E_FILE_ERROR;
}

VixError VixDiskLib_InitEx(uint32 majorVersion, uint32 minorVersion, VixDiskLibGenericLogFunc *log,
                           VixDiskLibGenericLogFunc *warn, VixDiskLibGenericLogFunc *panic,
                           const char *libDir, const char *configFile)
{
    return VIX_OK;
}

void VixDiskLib_Exit(void)
{
}

VixError VixDiskLib_Connect(const VixDiskLibConnectParams *connectParams, VixDiskLibConnection *connection)
{
    *connection = malloc(sizeof **connection);
    (*connection)->credType = connectParams->credType;
    return VIX_OK;
}

VixError VixDiskLib_Disconnect(VixDiskLibConnection connection)
{
    free(connection);
    return VIX_OK;
}

VixError VixDiskLib_Open(const VixDiskLibConnection connection, const char *path, uint32 flags,
                         VixDiskLibHandle *diskHandle)
{
    FILE *in = fopen(path, "r");
    if (in == NULL) {
        return fileError();
    }
    VixDiskLibHandle disk = calloc(1, sizeof *disk);
    char line[LINE], name[LINE], *extent = NULL;
    unsigned long long size, offset;
    while (fgets(line, sizeof line, in) != NULL) {
        if (extent == NULL && sscanf(line, "%*s %llu FLAT \"%1023[^\"]\" %llu", &size, name, &offset) == 3) {
            const char *slash = strrchr(path, '/');
            int dir = name[0] == '/' || slash == NULL ? 0 : (int) (slash - path + 1);
            asprintf(&extent, "%.*s%s", dir, path, name);
            disk->capacity = size;
            disk->offset = offset;
        }
        sscanf(line, " ddb.geometry.cylinders = \"%u\"", &disk->geometry.cylinders);
        sscanf(line, " ddb.geometry.heads = \"%u\"", &disk->geometry.heads);
        sscanf(line, " ddb.geometry.sectors = \"%u\"", &disk->geometry.sectors);
    }
    fclose(in);
    errno = 0;
    if (extent != NULL) {
        disk->flat = fopen(extent, flags & VIXDISKLIB_FLAG_OPEN_READ_ONLY ? "rb" : "r+b");
    }
    VixError err = disk->flat == NULL ? fileError() : VIX_OK;
    free(extent);
    if (err != VIX_OK) {
        free(disk);
        return err;
    }
    disk->descriptor = strdup(path);
    *diskHandle = disk;
    return VIX_OK;
}

VixError VixDiskLib_GetInfo(VixDiskLibHandle diskHandle, VixDiskLibInfo **info)
{
    *info = malloc(sizeof **info);
    (*info)->physGeo = diskHandle->geometry;
    return VIX_OK;
}

void VixDiskLib_FreeInfo(VixDiskLibInfo *info)
{
    free(info);
}

VixError VixDiskLib_Close(VixDiskLibHandle diskHandle)
{
    fclose(diskHandle->flat);
    free(diskHandle->descriptor);
    free(diskHandle);
    return VIX_OK;
}

VixError VixDiskLib_Read(VixDiskLibHandle diskHandle, VixDiskLibSectorType startSector,
                         VixDiskLibSectorType numSectors, uint8 *readBuffer)
{
    if (startSector + numSectors > diskHandle->capacity) {
        return VIX_E_DISK_OUTOFRANGE;
    }
    if (fseeko(diskHandle->flat, (off_t) ((diskHandle->offset + startSector) * VIXDISKLIB_SECTOR_SIZE), SEEK_SET) != 0
            || fread(readBuffer, VIXDISKLIB_SECTOR_SIZE, numSectors, diskHandle->flat) != numSectors) {
        return VIX_E_FILE_ERROR;
    }
    return VIX_OK;
}

/* Sets the descriptor's entry ddb.<key> to the value, adding it at the end if it is not there. */
VixError VixDiskLib_WriteMetadata(VixDiskLibHandle diskHandle, const char *key, const char *val)
{
    FILE *in = fopen(diskHandle->descriptor, "r");
    if (in == NULL) {
        return fileError();
    }
    char *text;
    size_t length;
    FILE *out = open_memstream(&text, &length);
    char line[LINE], name[LINE];
    int found = 0;
    while (fgets(line, sizeof line, in) != NULL) {
        if (!found && sscanf(line, " ddb.%1023[^= \t]", name) == 1 && strcmp(name, key) == 0) {
            fprintf(out, "ddb.%s = \"%s\"\n", key, val);
            found = 1;
        } else {
            fputs(line, out);
        }
    }
    fclose(in);
    if (!found) {
        fprintf(out, "ddb.%s = \"%s\"\n", key, val);
    }
    fclose(out);
    FILE *descriptor = fopen(diskHandle->descriptor, "w");
    VixError err = VIX_OK;
    if (descriptor == NULL || fwrite(text, 1, length, descriptor) != length) {
        err = VIX_E_FILE_ERROR;
    }
    if (descriptor != NULL && fclose(descriptor) != 0) {
        err = VIX_E_FILE_ERROR;
    }
    free(text);
    return err;
}

char *VixDiskLib_GetErrorText(VixError err, const char *locale)
{
    switch (err) {
    case VIX_E_FILE_NOT_FOUND:
        return strdup("A file was not found");
    case VIX_E_FILE_ERROR:
        return strdup("A file access error occurred on the host");
    case VIX_E_DISK_OUTOFRANGE:
        return strdup("The requested sectors are past the end of the disk");
    default:
        return strdup("Unknown error");
    }
}

void VixDiskLib_FreeErrorText(char *errMsg)
{
    free(errMsg);
}
