/*
 * Stand-in for vixDiskLib.h, the header of VMware's Virtual Disk Development Kit (VDDK).
 * Declares only the types and calls the virtualDiskInfo JNI library uses, with the names
 * and types of the documented C API.
 */
#ifndef _VIXDISKLIB_H_
#define _VIXDISKLIB_H_

#include <stddef.h>
#include <stdarg.h>
#include <stdint.h>

typedef uint8_t uint8;
typedef uint32_t uint32;
typedef uint64_t uint64;

typedef uint64 VixError;
#define VIX_SUCCEEDED(err) (VIX_OK == (err))
#define VIX_FAILED(err) (VIX_OK != (err))

enum {
    VIX_OK = 0,
    VIX_E_FILE_NOT_FOUND = 4,
    VIX_E_FILE_ERROR = 7,
    VIX_E_DISK_OUTOFRANGE = 16007
};

#define VIXDISKLIB_VERSION_MAJOR 1
#define VIXDISKLIB_VERSION_MINOR 0

typedef uint64 VixDiskLibSectorType;

#define VIXDISKLIB_SECTOR_SIZE 512

typedef struct {
    uint32 cylinders;
    uint32 heads;
    uint32 sectors;
} VixDiskLibGeometry;

typedef enum {
    VIXDISKLIB_CRED_UID = 1,
    VIXDISKLIB_CRED_SSPI = 4
} VixDiskLibCredType;

typedef struct {
    char *vmxSpec;
    char *serverName;
    char *thumbPrint;
    long privateUse;
    VixDiskLibCredType credType;
    union VixDiskLibCreds {
        struct VixDiskLibUidPasswdCreds {
            char *userName;
            char *password;
        } uid;
    } creds;
} VixDiskLibConnectParams;

typedef struct {
    VixDiskLibGeometry physGeo;
} VixDiskLibInfo;

typedef struct VixDiskLibHandleStruct VixDiskLibHandleStruct;
typedef VixDiskLibHandleStruct *VixDiskLibHandle;

struct VixDiskLibConnectParam;
typedef struct VixDiskLibConnectParam *VixDiskLibConnection;

typedef void (VixDiskLibGenericLogFunc)(const char *fmt, va_list args);

#define VIXDISKLIB_FLAG_OPEN_READ_ONLY (1 << 2)

VixError VixDiskLib_InitEx(uint32 majorVersion, uint32 minorVersion, VixDiskLibGenericLogFunc *log,
                           VixDiskLibGenericLogFunc *warn, VixDiskLibGenericLogFunc *panic,
                           const char *libDir, const char *configFile);

void VixDiskLib_Exit(void);

VixError VixDiskLib_Connect(const VixDiskLibConnectParams *connectParams, VixDiskLibConnection *connection);

VixError VixDiskLib_Disconnect(VixDiskLibConnection connection);

VixError VixDiskLib_Open(const VixDiskLibConnection connection, const char *path, uint32 flags,
                         VixDiskLibHandle *diskHandle);

VixError VixDiskLib_GetInfo(VixDiskLibHandle diskHandle, VixDiskLibInfo **info);

void VixDiskLib_FreeInfo(VixDiskLibInfo *info);

VixError VixDiskLib_Close(VixDiskLibHandle diskHandle);

VixError VixDiskLib_Read(VixDiskLibHandle diskHandle, VixDiskLibSectorType startSector,
                         VixDiskLibSectorType numSectors, uint8 *readBuffer);

VixError VixDiskLib_WriteMetadata(VixDiskLibHandle diskHandle, const char *key, const char *val);

char *VixDiskLib_GetErrorText(VixError err, const char *locale);

void VixDiskLib_FreeErrorText(char *errMsg);

#endif
