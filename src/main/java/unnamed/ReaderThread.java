package unnamed;

import java.io.IOException;

/**
 * Reader thread: reads packets from the connection while it is open,
 * decodes them and passes them to the listener.
 */
final class ReaderThread implements Runnable {
	private ServerConnection owner;

	ReaderThread(ServerConnection owner) {
		this.owner = owner;
	}

	/**
	 * Each packet is one opcode byte, a two-byte big-endian length, then that many payload bytes.
	 * The loop runs until connected is cleared or a read throws.
	 */
	public final void run() {
		try {
			while (owner.connected) {
				// ==== 1. Read the first byte of the packet (message type / opcode) ====
				byte type = owner.input.readByte();

				// ==== 2. If connection is encrypted, decrypt the byte ====
				if (owner.encrypted) {
					type = ServerConnection.decryptByte(owner, type);
				}

				// ==== 3. Read the next 2 bytes as the actual payload length ====
				int totalLen;
				if (owner.encrypted) {
					byte first  = owner.input.readByte();
					byte second = owner.input.readByte();

					// Decrypt before combining to obtain accurate length
					totalLen = (ServerConnection.decryptByte(owner, first) & 0xFF) << 8;
					totalLen |= ServerConnection.decryptByte(owner, second) & 0xFF;
				} else {
					totalLen = owner.input.readUnsignedShort();
				}

				// ==== 4. Create buffer for this packet's payload ====
				byte[] payload = new byte[totalLen];

				// ==== 5. Keep reading from socket until payload is fully consumed ====
				int read = 0, offset = 0;
				// read() may return fewer bytes than asked for. A return of -1 at end of stream
				// stops the loop with the buffer partly filled.
				while (read != -1 && offset < totalLen) {
					read = owner.input.read(payload, offset, totalLen - offset);
					if (read > 0) {
						offset += read;
						// Count received bytes and update the traffic label
						owner.bytesReceived += offset + 5;
						int bytesTotal = ServerConnection.getInstance().bytesReceived
										 + ServerConnection.getInstance().bytesSent;
						// Traffic is shown in kilobytes with one tenths digit, so 2560 bytes give
						// "2.5Kb".
						owner.trafficLabel = bytesTotal / 1024 + "." + (bytesTotal % 1024) / 102 + "Kb";
					}
				}

				// ==== 6. If encryption is active, decrypt payload buffer byte-by-byte ====
				if (owner.encrypted) {
					for (int i = 0; i < payload.length; i++) {
						payload[i] = ServerConnection.decryptByte(owner, payload[i]);
					}
				}

				// ==== 7. Build packet object (opcode + payload) ====
				Packet pkt = new Packet(type, payload);

				try {
					// ==== 8. Special case: key packet (-27) ====
					if (pkt.type == -27) {
						handleKey(pkt);
					} else {
						// ==== 9. Dispatch normal packet to the network handler ====
						owner.listener.handleMessage(pkt);
					}

				} catch (Exception innerEx) {
					// Never let packet handling crash the reader loop
					innerEx.printStackTrace();
				}
			}
		} catch (Exception readEx) {
			// Any read exception ends the loop;
			// the final disconnect block below will run.
		}

		// ==== 10. Handle disconnect cleanup ====
		if (owner.connected) {
			// Notify the listener depending on how long the connection lasted
			if (owner.listener != null) {
				// A connection that closes within 500 ms of startTime gets reset() instead of
				// refresh().
				if (System.currentTimeMillis() - owner.startTime > 500L) {
					owner.listener.refresh();
				} else {
					owner.listener.reset();
				}
			}
			if (ServerConnection.getSocket(owner) != null) {
				ServerConnection.disconnectFrom(owner);
			}
		}
	}

	/**
	 * Handle the key packet (-27): read the key and turn on decoding.
	 */
	private void handleKey(Packet packet) throws IOException {
		// A negative length byte makes the array allocation throw, and the per-packet catch
		// absorbs it.
		byte keyLen = packet.data.readByte();

		owner.key = new byte[keyLen];
		for (int i = 0; i < keyLen; i++) {
			owner.key[i] = packet.data.readByte();
		}
		
		// Each key byte is XORed with the previous one
		for (int i = 0; i < owner.key.length - 1; i++) {
			// For example, received bytes 1, 2, 4 become 1, 3, 7.
			owner.key[i + 1] ^= owner.key[i];
		}

		// Every packet read after this one is decoded.
		owner.encrypted = true; // Mark connection as "encrypted"
	}
}
