// Stand-in for android_serialport_api.SerialPort (native serial-port library): a pure-Java version
// that opens the device file for reading and writing. Baud rate and flags are accepted but not
// applied; the board stand-ins provide ptys that are already raw.
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (device == null || !device.exists()) {
            throw new IOException("serial device not found: " + device);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device.getAbsolutePath());
        }
        mFileInputStream = new FileInputStream(device);
        try {
            mFileOutputStream = new FileOutputStream(device);
        } catch (IOException e) {
            mFileInputStream.close();
            throw e;
        }
        mFd = mFileInputStream.getFD();
    }

    public FileDescriptor getFd() {
        return mFd;
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
        } catch (IOException ignored) {
        }
        try {
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
