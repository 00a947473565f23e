/*
 * Holds static constants, shared buffers and socket fields; the holder classes have private
 * constructors, and bitMask is the only method.
 */
package com.tordalia.simpleconfiglib;

import java.net.DatagramSocket;

public class SimpleConfigHelper {
    /**
     * Returns an int with only the given bit set, so bitMask(3) is 8. Java uses only the low five
     * bits of the shift count, so bitMask(32) is 1.
     */
    public static int bitMask(int value) {
        return 1 << value;
    }

    public static final int BUFFER_SIZE = 32;
    public static String keySeed = "57289961";

    protected static final int PORT_PRIMARY = 18864;
    protected static final int PORT_SECONDARY = PORT_PRIMARY;
    /**
     * Both alternate ports are the primary port minus 10000, which is 8864.
     */
    protected static final int ALT_PORT_PRIMARY = PORT_PRIMARY - 10000;
    protected static final int ALT_PORT_SECONDARY = ALT_PORT_PRIMARY;

    public static boolean running = false;
    public static int packetCounter = 0;

    /**
     * Parallel arrays with BUFFER_SIZE slots each, presumably indexed by the same slot number;
     * bufferCount starts at 0.
     */
    public static class ConfigBuffers {
        public static byte[][] headerBuffers = new byte[BUFFER_SIZE][6];
        public static byte[] flagBuffer = new byte[BUFFER_SIZE];
        public static byte[][] ackBuffers = new byte[BUFFER_SIZE][2];
        public static byte[][] pairBuffers = new byte[BUFFER_SIZE][4];
        public static String[] labels = new String[BUFFER_SIZE];
        public static byte[][] dataBuffers = new byte[BUFFER_SIZE][64];
        public static String[] names = new String[BUFFER_SIZE];
        /**
         * Boolean elements start as null rather than false, just as labels and names start as null
         * strings.
         */
        public static Boolean[] readyFlags = new Boolean[BUFFER_SIZE];
        public static int bufferCount = 0;

        private ConfigBuffers() {
        }
    }

    public static String cachedNameOne = new String();
    public static String cachedNameTwo = new String();
    public static String cachedNameThree = new String();
    public static String cachedNameFour = new String();

    public static class ConfigCodes {
        /**
         * Same value as BUFFER_SIZE. STATUS_OK and STATUS_NONE are both 0, so the value alone
         * cannot tell them apart.
         */
        public static final int BUFFER_LIMIT = 32;

        public static final int STATUS_OK = 0;
        public static final int STATUS_NONE = 0;

        public static final int MODE_DEFAULT = 0;
        public static final int MODE_READ = 1;
        public static final int MODE_WRITE = 2;
        public static final int MODE_SEEK = 3;
        public static final int MODE_CLOSE = 4;
        public static final int MODE_MAX = 6;

        public static final int LEVEL_LOW = 0;
        public static final int LEVEL_MID = 1;
        public static final int LEVEL_HIGH = 2;
        public static final int LEVEL_CRITICAL = 3;
        public static final int LEVEL_FATAL = 4;
        public static final int LEVEL_TRACE = 5;

        private ConfigCodes() {
        }
    }

    public static class ConfigSocketState {
        public static DatagramSocket socket;
        public static String remoteAddress;
        public static int remotePort;
        public static int localPort;
        public static byte[] receiveBuffer;
        public static int packetTotal;

        private ConfigSocketState() {
        }
    }

    public static final byte CMD_TYPE_A = 0x02, CMD_TYPE_B = 0x03, CMD_TYPE_C = 0x04;

    public static class ConfigPacketState {
        public static DatagramSocket sendSocket;
        public static String hostName;
        public static int sendPort;
        public static int recvPort;
        public static byte[] payloadBuffer;
        public static int sequence;
        public static int retryCount;

        private ConfigPacketState() {
        }

        public static final byte MARKER_BYTE = 0x09;
        /**
         * Only this array and the static arrays above are allocated at class load; other array and
         * socket fields in the state holders start null.
         */
        public static byte[] scratchBuffer = new byte[512];
    }

    private SimpleConfigHelper() {
    }

}
