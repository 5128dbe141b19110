// Stand-in for the AKT bus (aktbus.core), which no registry serves: receives the
// FIPA messages that RDFFipaMessage.send delivers to this port.
package aktbus.core;

import aktbus.core.fipa.RDFFipaMessage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AktBusReceiver {
    private final ServerSocket server;

    public AktBusReceiver(int port) throws IOException {
        server = new ServerSocket(port);
    }

    // Waits for the next message; timeout (seconds) bounds its reading once a sender has connected.
    public Received receive(int timeout, Class type) throws IOException {
        try (Socket socket = server.accept()) {
            socket.setSoTimeout(timeout * 1000);
            return new Received(type.cast(RDFFipaMessage.read(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))));
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static class Received {
        public final Object message;

        Received(Object message) {
            this.message = message;
        }
    }
}
