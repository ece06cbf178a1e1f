/*
 * Builds outgoing request packets on one shared PacketWriter. Each send method opens a packet with
 * a command byte, writes its body to stream.output, then calls close. Plain open writes only the
 * command, while writeHeader also adds the scene id and kind. Write exceptions are caught inside
 * each method, so close runs even after a failed write. Some commands are shared by several
 * bodies: 21 carries one byte, two bytes, a byte list or a length-prefixed array, and 64, 65 and
 * 49 are also reused.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class NetRequests
		extends PacketWriter {
	private static NetRequests instance;

	/**
	 * Uses open directly, so the packet holds only command 6 and no scene header.
	 */
	public final void sendRefresh() {
		this.open((byte) 6);
		this.close();
	}

	public final void sendSelection(byte value) {
		this.open((byte) 7);
		this.writeByte(value);
		this.close();
	}

	/**
	 * writeByte keeps only the low 8 bits, so a value of 300 is sent as 44.
	 */
	public final void sendNumber(int value) {
		try {
			this.writeHeader((byte) 56);
			this.stream.output.writeByte(value);
		} catch (Exception ex) {
		}
		this.close();
	}

	/**
	 * The string goes out through writeUTF, with a two-byte length ahead of its modified UTF-8
	 * bytes.
	 */
	public final void sendNamedValue(byte id, byte type, String value) {
		this.open((byte) 8);
		try {
			this.stream.output.writeByte(id);
			this.stream.output.writeByte(type);
			this.stream.output.writeUTF(value);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendRequestList() {
		this.open((byte) 28);
		this.close();
	}

	public final void sendCancel() {
		this.open((byte) -18);
		this.close();
	}

	public final void sendBytes(byte[] data) {
		try {
			this.writeHeader((byte) 21);
			// The count byte keeps only the low 8 bits of the length, while every byte of data is
			// still written.
			this.stream.output.writeByte(data.length);
			for (int i = 0; i < data.length; ++i) {
				this.stream.output.write(data[i]);
			}
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendConfirm() {
		try {
			this.writeHeader((byte) 49);
		} catch (Exception ex) {
		}
		this.close();
	}

	// every request carries the current scene id and kind after its command byte
	public final void writeHeader(byte value) throws IOException {
		super.open(value);
		this.stream.output.writeByte(GameScene2.sceneId);
		this.stream.output.writeByte(GameScene2.sceneKind);
	}

	public static NetRequests getInstance() {
		if (instance == null) {
			instance = new NetRequests();
		}
		return instance;
	}

	public final void sendByte(byte value) {
		try {
			this.writeHeader((byte) 21);
			this.stream.output.writeByte(value);
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendClaim() {
		try {
			this.writeHeader((byte) 63);
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendSelectionArray(int[] values, byte last) {
		try {
			this.writeHeader((byte) 64);
			for (int i = 0; i < values.length; ++i) {
				this.stream.output.writeByte(values[i]);
			}
			this.stream.output.writeByte(last);
		} catch (Exception ex) {
		}
		this.close();
	}

	/**
	 * Exactly 10 slots are read. Runs of nonzero slots of one type send their values back to back,
	 * and -1 marks a type change or the first empty slot after a run; types 1,1,0,2 followed by
	 * empties send a, b, -1, c, -1.
	 */
	public final void sendSlots(Slot[] slots) {
		try {
			this.writeHeader((byte) 65);
			byte currentType = -1;
			for (int i = 0; i < 10; ++i) {
				if (slots[i].type != 0) {
					if (slots[i].type != currentType && currentType != -1) {
						this.stream.output.writeByte(-1);
					}
					currentType = slots[i].type;
					this.stream.output.writeByte(slots[i].value);
					continue;
				}
				if (currentType == -1) {
					continue;
				}
				this.stream.output.writeByte(-1);
				currentType = -1;
			}
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendTeam(int[] members) {
		try {
			this.writeHeader((byte) 67);
			// Six entries are scanned and -1 entries are skipped, so only present members are
			// sent, with no count.
			for (int i = 0; i < 6; ++i) {
				if (members[i] == -1) continue;
				this.stream.output.writeByte(members[i]);
			}
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendListWithCount(int[] values, int count) {
		try {
			this.writeHeader((byte) 68);
			// The count byte comes from the caller; values follow until the first -1 or five
			// entries, whichever comes first.
			this.stream.output.writeByte(count);
			for (int i = 0; i < 5 && values[i] != -1; ++i) {
				this.stream.output.writeByte(values[i]);
			}
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendText(String text) {
		try {
			this.writeHeader((byte) 9);
			this.stream.output.writeUTF(text);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendLeave() {
		try {
			this.writeHeader((byte) 15);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendToggle(boolean enabled) {
		try {
			this.writeHeader((byte) 16);
			this.stream.output.writeBoolean(enabled);
		} catch (IOException ex) {
		}
		this.close();
	}

	/**
	 * writeInt sends four bytes, high byte first.
	 */
	public final void sendValue(int value) {
		try {
			this.writeHeader((byte) 19);
			this.stream.output.writeInt(value);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendName(String name) {
		try {
			this.writeHeader((byte) 18);
			this.stream.output.writeUTF(name);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendAmount(int amount) {
		try {
			this.writeHeader((byte) 11);
			this.stream.output.writeInt(amount);
		} catch (IOException ex) {
		}
		this.close();
	}

	public final void sendReady() {
		try {
			this.writeHeader((byte) 20);
		} catch (IOException ex) {
		}
		this.close();
	}

	/**
	 * Each marked cell of the 8x8 grid is sent as row * 8 + col, e.g. row 2, col 5 gives 21. Its
	 * mark is cleared as it is written, so a later call does not send it again.
	 */
	public final void sendMarkedCells(Cell[][] cells) {
		try {
			this.writeHeader((byte) 64);
			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					if (cells[row][col].marked) {
						cells[row][col].marked = false;
						this.stream.output.writeByte((row << 3) + col);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.close();
	}

	public final void sendPair(int first, int second) {
		try {
			this.writeHeader((byte) 21);
			this.stream.output.writeByte(first);
			this.stream.output.writeByte(second);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.close();
	}

	public final void sendSync() {
		try {
			this.writeHeader((byte) 24);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.close();
	}

	public final void sendIndexes(Vector rects) {
		try {
			this.writeHeader((byte) 21);
			if (rects.size() > 0) {
				for (int i = 0; i < rects.size(); ++i) {
					Rect rect = (Rect) rects.elementAt(i);
					// Each rect's top is sent and then reset to 0.
					this.stream.output.writeByte(rect.top);
					rect.top = 0;
				}
			}
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendSlotPair(byte first, byte second) {
		try {
			this.writeHeader((byte) 65);
			this.stream.output.writeByte(first);
			this.stream.output.writeByte(second);
		} catch (Exception ex) {
		}
		this.close();
	}

	public final void sendDismiss() {
		try {
			this.writeHeader((byte) 49);
		} catch (Exception ex) {
		}
		this.close();
	}
}
