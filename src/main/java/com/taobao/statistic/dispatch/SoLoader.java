/*
 * Places a native library in the app's files directory and loads it, reporting the outcome in an
 * SoLoadResult. loadLibrary calls extractLibFile, which first deletes older library names. It then
 * reuses an existing libndkutils.so whose Adler-32 checksum matches one of the listed values.
 * Otherwise it picks an asset by the device's CPU_ABI, checks the asset's checksum, writes it to
 * disk, and checks the written file again before returning it. Each failure along the way yields
 * null, and loadLibrary then leaves both result flags false.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;
import android.os.Build;

import org.garnevio.android.utils.AssetUtils;
import org.garnevio.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.Adler32;

public class SoLoader {
    /**
     * Library names deleted from the files directory before extraction; empty entries are skipped.
     */
    private static final String[] soFileNames = {"libndk-tbsengine.so", "libndk-tbsengine-2.0.so", "libndk-tbsengine-3.0.so", "libndk-tbsengine-4.0.1.so"};
    /**
     * Adler-32 values accepted for the library; bytes whose checksum equals any one of them pass
     * validation.
     */
    private static final long[] soAdler32Checksums = {600345769L, 2158244085L, 4109250088L};
    private Context context = null;
    private File filesDir = null;

    private SoLoader(Context paramContext) {
        this.context = paramContext;
        try {
            // If this throws, filesDir stays null and extractLibFile returns null, so loading
            // reports failure.
            this.filesDir = this.context.getFilesDir();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Returns null for a null Context instead of building a loader with no Context.
     */
    public static SoLoader create(Context paramContext) {
        if (paramContext != null) {
            return new SoLoader(paramContext);
        }
        return null;
    }

    /**
     * getField finds only public fields; a missing field, an access failure or a null value (whose
     * toString throws) all fall through to "Unknown".
     */
    private static String readBuildField(Build paramBuild, String paramString) {
        String val = "Unknown";

        try {
            Field field = Build.class.getField(paramString);
            Object fieldValue = field.get(paramBuild);
            val = fieldValue.toString();
        } catch (Exception e) {
        }

        return val;
    }

    /**
     * Reads as many bytes as available() reports and checks their checksum; an empty file or an
     * IOException gives false, and the stream is closed in the finally block.
     */
    private boolean validateStream(FileInputStream stream) {
        boolean success = false;
        try {
            if (stream != null && stream.available() > 0) {
                byte[] arrayOfByte = new byte[stream.available()];
                stream.read(arrayOfByte);
                success = validateChecksum(arrayOfByte);
            }
        } catch (IOException localIOException2) {
            success = false;
        } finally {
            try {
                stream.close();
            } catch (IOException localIOException6) {
            }
        }
        return success;
    }

    /**
     * Checksums the entire array in one pass; null gives false.
     */
    private boolean validateChecksum(byte[] data) {
        boolean found = false;
        if (data != null) {
            Adler32 adler = new Adler32();
            adler.reset();
            adler.update(data);
            long hash = adler.getValue();
            for (int i = 0; i < soAdler32Checksums.length; i++) {
                if (soAdler32Checksums[i] == hash) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    private File extractLibFile() {
        File libFile = null;
        // Old names are deleted only when the directory exists and is writable; otherwise
        // extraction goes on without cleanup.
        if (this.context != null && this.filesDir != null) {
            if (this.filesDir.canWrite() && this.filesDir.exists()) {
                // Remove libraries left by older versions
                for (int i = 0; i < soFileNames.length; i++) {
                    if (!StringUtils.isEmpty(soFileNames[i])) {
                        File oldFile = new File(this.filesDir, soFileNames[i]);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                }

            }
        }
        if (this.filesDir != null && !this.filesDir.exists()) {
            this.filesDir.mkdir();
        }
        if (this.filesDir != null && this.filesDir.exists()) {
            File v = new File(this.filesDir, "libndkutils.so");
            try {
                // A matching file from an earlier run is returned directly, skipping the asset
                // read.
                if (v.exists() && validateStream(new FileInputStream(v))) {
                    Logger.log(2, "SOManager(LoadFile)", "ValidateAdler32 libFile success.");
                    return v;
                } else {
                    Logger.log(2, "SOManager(LoadFile)", "ValidateAdler32 exist libFile fail.We will re copy one.");
                    libFile = null;
                }
            } catch (FileNotFoundException localFileNotFoundException1) {
                libFile = null;
            }

            // CPU_ABI is a static field, so Field.get ignores the Build instance passed here.
            String dataKey = readBuildField(new Build(), "CPU_ABI");
            if (StringUtils.isEmpty(dataKey) || dataKey.equals("Unknown")) {
                dataKey = "armeabi";
            }
            // A 64-bit ABI gets none: no 64-bit library is bundled and a 32-bit one does not load in
            // a 64-bit process. Any other ABI than mips or x86, including "Unknown", uses the
            // armeabi asset.
            dataKey = dataKey.toLowerCase();
            byte[] data = null;
            FileOutputStream fos;
            if (dataKey.equals("mips")) {
                Logger.log(1, "SOManager(LoadFile)", "mips");
                data = AssetUtils.readAsset(this.context, "so/mips/libndkutils.so");
            } else if (dataKey.equals("x86")) {
                Logger.log(1, "SOManager(LoadFile)", "x86");
                data = AssetUtils.readAsset(this.context, "so/x86/libndkutils.so");
            } else if (dataKey.contains("64")) {
                Logger.log(1, "SOManager(LoadFile)", dataKey);
            } else {
                Logger.log(1, "SOManager(LoadFile)", "armeabi");
                data = AssetUtils.readAsset(this.context, "so/armeabi/libndkutils.so");
            }

            if (data != null) {
                // The asset is checked before anything is written, so an asset that fails the
                // check never replaces the file on disk.
                if (validateChecksum(data)) {
                    File soFile = new File(this.filesDir, "libndkutils.so");
                    if (soFile != null && soFile.getParentFile().canWrite()) {
                        if (soFile.exists()) {
                            soFile.delete();
                        }
                        fos = null;
                        try {
                            fos = new FileOutputStream(soFile);
                            fos.write(data, 0, data.length);
                            // Reads the file back to confirm the bytes on disk match an accepted
                            // checksum.
                            if (validateStream(new FileInputStream(soFile))) {
                                Logger.log(2, "SOManager(LoadFile)", "ValidateAdler32 libFile success.");
                                libFile = soFile;
                            } else {
                                libFile = null;
                                // A file that failed the check is removed rather than left in
                                // place.
                                if (soFile.exists()) {
                                    soFile.delete();
                                    Logger.log(2, "SOManager(LoadFile)", "Delete libFile because ValidateAdler32 libFile fail.");
                                }
                            }
                        } catch (FileNotFoundException localFileNotFoundException3) {
                            libFile = null;
                        } catch (IOException localIOException) {
                            libFile = null;
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException localIOException2) {
                                }
                            }
                        }
                    } else {
                        libFile = null;
                    }
                } else {
                    Logger.log(2, "SOManager(LoadFile)", "ValidateAdler32 sodata bytes fail");
                    libFile = null;
                }
            } else {
                Logger.log(2, "SOManager-LoadFile", "Sodata is null.");
                libFile = null;
            }
        } else {
            libFile = null;
        }
        return libFile;
    }

    public SoLoadResult loadLibrary() {
        SoLoadResult result = new SoLoadResult();
        File libFile = extractLibFile();
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch; either
        // failure returns the result with both flags false.
        if (libFile != null && libFile.exists()) {
            try {
                System.load(libFile.getAbsolutePath());
            } catch (Exception localException) {
                return result;
            } catch (UnsatisfiedLinkError localError) {
                return result;
            }
            Logger.log(2, "SOManager", "Call System.load() by SOManager");
            result.setLoaded(true);
            result.setValidated(true);
        }
        return result;
    }
}
