/*
 * Runs a TCP server on port 3949 on a background thread, accepts one client at a time and reads
 * length-prefixed packets from it. Each packet becomes a Message for messageHandler, which
 * rebuilds a Frame and calls the FrameListener on that handler's looper thread; each teardown of a
 * connection posts a disconnection message the same way. sendCommand writes a command back to the
 * client from a short-lived thread. serverRunning controls the accept loop and connected marks a
 * live client. stop only ends the loop, after which the thread calls release itself.
 */
package net.calritix.camerapreview.streamrender;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixrono.utils.treasure.FormatTransfer;

public class NetworkThread{

    /**
     * These are the command codes for sendCommand; StreamRender sends SWITCH_CAMERA.
     */
    public static final int SWITCH_CAMERA = 10;

    public static final int BEAUTY_ON = 11;
    public static final int BEAUTY_OFF = 12;
    public static final int SHUTDOWN = 13;

    private Socket socket;

    private DataInputStream inputStream;
    private DataOutputStream outputStream;

    private ServerSocket serverSocket;

    private AtomicBoolean serverRunning = new AtomicBoolean(false);

    private AtomicBoolean connected = new AtomicBoolean(false);

    private Thread thread;

    public FrameListener frameListener;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the listener
     * is called there. frameListener must be set before the first message arrives. Type 1 carries
     * a frame and type 2 signals disconnection; the "state" value is never read.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int type = bundle.getInt("type");
            if(type == 1) {
                byte[] data = bundle.getByteArray("data");
                int offset = bundle.getInt("offset");
                int len = bundle.getInt("len");
                short payload = bundle.getShort("payload");
                boolean isKeyFrame = bundle.getBoolean("isKeyFrame");
                frameListener.onFrameAvailable(new Frame(data, offset, len, payload, isKeyFrame));
            }else if(type == 2){
                frameListener.onDisconnection();
            }
            // Returning false lets the base Handler.handleMessage run too, and that method is
            // empty.
            return false;
        }
    });

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void start(){
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serverRunning.set(true);
                try {
                    // If the ServerSocket cannot be created, serverRunning goes false, the loop is
                    // skipped and release runs.
                    serverSocket = new ServerSocket(3949);
                    // The 2-second accept timeout lets the loop recheck serverRunning, so stop
                    // takes effect within about 2 seconds.
                    serverSocket.setSoTimeout(2000);
                } catch (Exception e) {
                    serverRunning.set(false);
                    e.printStackTrace();
                }
                while (serverRunning.get()) {
                    if(!connected.get()){
                        // connected is set before accept blocks. When accept fails it is false
                        // again, so readData returns at once without reading.
                        connected.set(true);
                        try {
                            socket = serverSocket.accept();
                            // A client that sends nothing for 2 seconds causes a read timeout,
                            // which is handled as a disconnect.
                            socket.setSoTimeout(2000);
                            inputStream = new DataInputStream(socket.getInputStream());
                            outputStream = new DataOutputStream(socket.getOutputStream());
                        } catch (Exception e) {
                            Log.d("######", "accept timeout.");
                            connected.set(false);
                            releaseStream();
                            releaseSocket();
                            e.printStackTrace();
                        }
                        try {
                            readData();
                        } catch (Exception e) {
                            Log.d("######", "read timeout.");
                            connected.set(false);
                            releaseStream();
                            releaseSocket();
                            e.printStackTrace();
                        }
                    }
                }
                release();
            }

            // packets: length(4) payload(2) header, followed by length bytes of data
            private void readData() throws IOException {
                // A two-state loop: while ready is true it reads the 6-byte header, otherwise it
                // reads dataLen body bytes for that header.
                byte[] bytData = new byte[4];
                byte[] payload = new byte[2];
                boolean ready = true;
                int dataLen = 0;
                short head = 1;

                while (serverRunning.get() && connected.get()) {
                    if(ready){
                        System.arraycopy(readBytes(inputStream, 4), 0, bytData, 0, 4);
                        dataLen = FormatTransfer.lBytesToInt(bytData);
                        System.arraycopy(readBytes(inputStream, 2), 0, payload, 0, 2);
                        head = FormatTransfer.lBytesToShort(payload);
                        // The limit is 400*1024 = 409600 bytes. A header that declares 500000
                        // bytes, or a negative length, throws and drops the connection. The check
                        // runs only after both header fields have been read.
                        if(dataLen < 0 || dataLen > 400*1024)
                            throw new IOException();
                        ready = false;
                    }else {
                        byte[] data = readBytes(inputStream, dataLen);
                        // Every frame is passed with offset 0 and isKeyFrame false.
                        received(data, 0, dataLen, head, false);
                        ready = true;
                    }

                }
            }

            // A single read may return fewer bytes than asked, so the method loops until len bytes
            // arrive. A len of 0 returns an empty array. If stop clears serverRunning mid-read,
            // the short offset throws.
            private byte[] readBytes(InputStream inputStream, int len) throws IOException {
                byte[] data = new byte[len];
                int offset = 0;
                int read;
                while (offset < len && serverRunning.get()){
                    read = inputStream.read(data, offset, len - offset);
                    if(read!= -1){
                        offset += read;
                    }else {
                        connected.set(false);
                        throw new IOException();
                    }
                }
                if (offset < len) {
                    throw new IOException();
                }
                return data;
            }

            private void received(byte[] data, int offset, int len, short payload, boolean isKeyFrame) {
                sendFrame(data, offset, len, payload, isKeyFrame);
            }
        });
        thread.start();
    }

    /**
     * When data is null the bundle stays empty, "type" reads as the default 0, and the handler
     * ignores the message.
     */
    private void sendFrame(byte[] data, int offset, int len, short payload, boolean isKeyFrame) {
        Message message = messageHandler.obtainMessage();
        if(data != null) {
            Bundle bundle = message.getData();
            bundle.putInt("type", 1);
            bundle.putByteArray("data", data);
            bundle.putInt("offset", offset);
            bundle.putInt("len", len);
            bundle.putShort("payload", payload);
            bundle.putBoolean("isKeyFrame", isKeyFrame);
        }
        messageHandler.sendMessage(message);
    }

    /**
     * The type argument is stored under "state", which the handler never reads.
     */
    private void sendNetworkInfo(int type){
        Message message = messageHandler.obtainMessage();
        Bundle bundle = message.getData();
        bundle.putInt("type", 2);
        bundle.putInt("state", type);
        messageHandler.sendMessage(message);
    }

    /**
     * The write runs on a new thread so the caller never blocks on the socket. connected is
     * already true while accept is waiting, when outputStream can still be null; that
     * NullPointerException is caught.
     */
    public void sendCommand(final int command) {
        if (connected.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = FormatTransfer.toLH(command);
                        outputStream.write(data, 0, data.length);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Closes the client side first and then the server socket. The fields keep their closed
     * objects.
     */
    public void release(){
        connected.set(false);
        releaseStream();
        releaseSocket();
        if(serverSocket != null){
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseStream() {
        // This posts a disconnection message on every call, including after each accept timeout.
        // So while no client is connected, the listener gets onDisconnection about every 2
        // seconds.
        sendNetworkInfo(0);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Only clears the flag; the thread exits after the current accept or read times out, and
        // then calls release.
        serverRunning.set(false);
    }

}
