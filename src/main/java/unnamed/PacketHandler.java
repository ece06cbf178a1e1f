package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class PacketHandler implements MessageSink {
  public static PacketHandler instance;

  @Override
  public final void handleEvent(Packet pkt) {
    try {
      byte srcUid = pkt.input.readByte();
      byte sceneUid = pkt.input.readByte();
      if (!GameScene2.accepts(srcUid, sceneUid))
        return;
      switch (pkt.type) {
        case 62:
          QuizScreen.instance.pendingScore = pkt.input.readByte();
          for (int i = 0; i < GameScene2.players.size(); i++)
            for (int j = 0; j < 6; j++)
              QuizScreen.instance.answerMatrix[i][j] = pkt.input.readByte();
          QuizScreen.instance.prepareTurn();
          break;
        case 60: {
          byte fromUid = pkt.input.readByte();
          byte toUid = pkt.input.readByte();
          int energy = pkt.input.readInt();
          QuizScreen qs = QuizScreen.instance;
          if (energy != 0) {
            Character from = (Character)GameScene2.players.elementAt(fromUid);
            Character to = (Character)GameScene2.players.elementAt(toUid);
            // Floating number starts at the sender and flies towards the receiver on a curve
            FloatingText text = new FloatingText(from.posX, from.posY);
            text.amount = (short)energy;
            text.frame = MathUtil.randomInt(3);
            text.angle = MathUtil.atan2(to.posX - from.posX, -(to.posY - from.posY));
            text.side = (byte)MathUtil.randomRange(-1, 1);
            text.heading = MathUtil.normalize(text.angle + text.side * 90);
            int dx = MathUtil.cos(text.heading);
            int dy = -(MathUtil.sin(text.heading) * 10);
            text.targetX = (short)to.posX;
            text.targetY = (short)to.posY;
            text.posX = (dx * 10 >> 10) + text.posX;
            text.posY += dy >> 10;
            text.frame = 0;
            text.speed = (byte)(MathUtil.randomInt(4) + 2);
            text.lifetime = (short)(MathUtil.randomInt(5) + 8);
            qs.floatingTexts.addElement(text);
          }
          break;
        }
        case 65: {
          byte ansIdx = pkt.input.readByte();
          byte fromSlot = pkt.input.readByte();
          byte toSlot = pkt.input.readByte();
          byte ansVal = pkt.input.readByte();
          if (fromSlot != toSlot && ansVal > 0) {
            QuizScreen.instance.answerMatrix[ansIdx][toSlot] = ansVal;
            QuizScreen qs = QuizScreen.instance;
            if (fromSlot != toSlot) {
              qs.answerIndex = ansIdx;
              qs.swapFrom = fromSlot;
              qs.swapTo = toSlot;
              qs.swapping = true;
              qs.phase = 3;
            }
          }
          break;
        }
        case 20: {
          byte turnScore = pkt.input.readByte();
          QuizScreen.instance.pendingScore = turnScore;
          QuizScreen qs = QuizScreen.instance;
          qs.buildChoices();
          Display3.reset();
          qs.resetState();
          GameScene2.resetScene();
          qs.choices.removeAllElements();
          qs.resetPlayers();
          for (int i = 0; i < GameScene2.players.size(); i++) {
            if (((Actor)(Character)GameScene2.players.elementAt(i)).ticks != GameScene2.myId) {
              qs.choices.addElement(new StringBuffer(String.valueOf(i)).toString());
              continue;
            }
          }
          if (((Actor)GameMidlet.player).ticks != GameScene2.myId) {
            qs.setExplainMenu();
          } else {
            ((Dimens)qs).menu = null;
            ((Dimens)qs).button = null;
          }
          GameScene2.started = false;
          GameScene2.running = true;
          GameScene2.turn = turnScore;
          GameScene2.startTime = Display3.nowTicks();
          break;
        }
        case 21:
          byte answeredSlot = pkt.input.readByte();
          if (answeredSlot == -1) {
            QuizScreen.instance.setExplainMenu();
            QuizScreen.instance.finished = false;
            break;
          }
          if (answeredSlot != -1)
            for (int i = 0; i < 6; i++)
              QuizScreen.instance.answerMatrix[answeredSlot][i] = pkt.input.readByte();
          QuizScreen.instance.answerIndex = answeredSlot;
          QuizScreen.instance.slotDone[QuizScreen.instance.answerIndex] = true;
          QuizScreen.instance.restoreMarkers();
          break;
        case 100: {
          byte turnSlot = pkt.input.readByte();
          QuizScreen qs = QuizScreen.instance;
          int ourSlot = GameScene2.indexOf(((Actor)GameMidlet.player).ticks);
          Actor activePlayer = (Character)GameScene2.players.elementAt(turnSlot);
          if (ourSlot == turnSlot) {
            qs.slotDone[ourSlot] = false;
            qs.explainMode = true;
            ((Dimens)qs).button = null;
            qs.phase = 2;
            qs.finished = false;
          }
          qs.lastTicks = activePlayer.ticks;
          GameScene2.turn = qs.pendingScore;
          GameScene2.startTime = Display3.nowTicks();
          if (!qs.explaining)
            qs.explaining = true;
          if (((Actor)GameMidlet.player).ticks != GameScene2.myId &&
              ourSlot == turnSlot) {
            ((Dimens)qs).menu = GameScene2.pickMenu;
            ((Dimens)qs).menu.label = "Pilih";
            ((Dimens)qs).button = qs.btnPlay;
          }
          break;
        }
        case 37: {
          byte[] tiers = new byte[3];
          for (int i = 0; i < tiers.length; i++)
            tiers[i] = pkt.input.readByte();
          QuizScreen qs = QuizScreen.instance;
          qs.bubbleLevels = tiers;
          Vector pegList = new Vector();
          for (int i = 0; i < 6; i++) {
            Rect r = new Rect();
            if (i == qs.bubbleLevels[0])
              r.top = 6;
            pegList.addElement(r);
          }
          NetRequests.getInstance().sendIndexes(pegList);
          qs.spawnInitialBubbles();
          GameScene2.startTurn();
          break;
        }
        case 51:
          int[] vals = new int[GameScene2.players.size()];
          for (int i = 0; i < vals.length; i++)
            vals[i] = pkt.input.readInt();
          QuizScreen.instance.startRound(vals);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
