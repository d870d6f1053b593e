// Stand-in for android_serialport_api.SerialPort (serial port JNI): reads what a run or test writes to <serialport.dir>/<device name>.
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The device /dev/ttyS1 is backed by the file ttyS1 in the directory named by the system property
 * "serialport.dir" (default: java.io.tmpdir/serialport); a missing file is a missing device. Reads
 * return the bytes appended since the last read, or 0 after waiting 100 ms for none; what the app
 * writes is appended to ttyS1.out.
 */
public class SerialPort {

    private final RandomAccessFile input;
    private final FileOutputStream output;
    private volatile boolean closed;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File dir = new File(System.getProperty("serialport.dir",
                new File(System.getProperty("java.io.tmpdir"), "serialport").getPath()));
        File file = new File(dir, device.getName());
        if (!file.exists()) {
            throw new IOException("no such device: " + device);
        }
        input = new RandomAccessFile(file, "r");
        input.seek(input.length());
        output = new FileOutputStream(new File(dir, device.getName() + ".out"), true);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        closed = true;
        try {
            input.close();
        } catch (IOException ignore) {
        }
        try {
            output.close();
        } catch (IOException ignore) {
        }
    }

    private final InputStream inputStream = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n;
            do {
                n = read(one, 0, 1);
            } while (n == 0);
            return n == 1 ? one[0] & 0xff : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            long deadline = System.currentTimeMillis() + 100;
            while (true) {
                if (closed) {
                    throw new IOException("closed");
                }
                synchronized (input) {
                    if (input.getFilePointer() < input.length()) {
                        return input.read(buffer, offset, length);
                    }
                }
                if (System.currentTimeMillis() >= deadline) {
                    return 0;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }

        @Override
        public void close() {
        }
    };

    private final OutputStream outputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            if (closed) {
                throw new IOException("closed");
            }
            output.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("closed");
            }
            output.write(b, off, len);
        }

        @Override
        public void close() {
        }
    };
}
