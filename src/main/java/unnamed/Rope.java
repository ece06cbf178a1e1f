/*
 * Simulates and draws a segmented line held by a Character as a chain of points. attach computes
 * two anchor positions from the owner's sprite frames and starts a throw timer. update runs every
 * frame: it animates the throw and then calls release, which stacks all points on one anchor.
 * Distance passes in update then pull segments toward maxLength until no point moves, and state
 * becomes 1. In state 1 the free end drifts toward random targets. Once the line is hooked it
 * shortens, and once it is released and nearly straight it finishes. paint draws from drawPoints,
 * which update mirrors by facing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class Rope {
  /**
   * Segment length restored by release; update compares maxLength with it to shorten the line to 7
   * once it first settles.
   */
  private static int DEFAULT_LENGTH = 10;

  /**
   * +1 when the owner's facing is 0, otherwise -1; it mirrors point offsets into drawPoints.
   */
  private int direction = 1;
  
  /**
   * Replaced in the constructor by 7 plus a random amount; it sizes points and drawPoints, so it
   * must not change afterwards.
   */
  public byte segmentCount = 9;
  
  public Character owner;
  
  /**
   * Simulated positions: index 0 is the held end set by setAnchor, and the last index is the free
   * end.
   */
  HudButton[] points;
  
  /**
   * Painted positions: x is mirrored around the owner, and y is copied from points.
   */
  private HudButton[] drawPoints;
  
  /**
   * Two hand positions computed in attach; release starts every point at anchors[1].
   */
  private HudButton[] anchors;
  
  /**
   * Zero until release is called, and the chain simulation in update runs only while it is
   * nonzero.
   */
  private int tick = 0;
  
  int maxLength = DEFAULT_LENGTH;
  
  /**
   * Vertical step applied to the free end while it is high. It grows by one each frame, so a
   * negative start rises first and then falls.
   */
  private int sag = -8;
  
  /**
   * 0 while the chain is still being corrected and 1 once a pass moves no point. It also trims one
   * point from the forward pass and one segment from painting.
   */
  int state = 0;
  
  /**
   * -1 when idle; attach sets it to 0, and update counts it up until release.
   */
  int throwTimer = -1;
  
  /**
   * Frame limit at which a dot timer wraps to 0, extended by 10 while hooked.
   */
  private int blinkPeriod = 25;
  
  /**
   * Sprite id blinked above the owner after release; values of 0 or less turn that display and the
   * swing off.
   */
  int targetId = -1;
  
  /**
   * Frames left before the free end drifts again.
   */
  private int moveTimer;
  
  boolean hooked = false;
  
  boolean released = false;
  
  boolean pending = false;
  
  /**
   * Set once a released, hooked line is nearly straight; it enables the swing cycle.
   */
  private boolean finished = false;
  
  /**
   * Two ring markers drawn near the free end; an x of -10 marks a dot that has not been placed
   * yet.
   */
  private HudButton[] dots;
  
  /**
   * Rest position captured from the free end; timer -1 means not captured yet, and -2 marks the
   * finished line.
   */
  private HudButton hook;
  
  private HudButton target;
  
  /**
   * Current drifting position of the free end, stepped one pixel per axis toward target.
   */
  private HudButton cursor;
  
  /**
   * Ring colours, indexed by WorldMap.colorIndex.
   */
  public static int[] colors = new int[] { 12577266, 10341591 };
  
  /**
   * Frame count within one swing cycle; swingStep is a random pause before the next cycle.
   */
  private int swingCounter = 0;
  
  private int swingStep = 0;
  
  private int animFrame = 0;

  /**
   * Every point object is allocated once here; update and paint index the arrays up to
   * segmentCount, so their sizes must match it.
   */
  public Rope() {
    this.segmentCount = (byte)(7 + MathUtil.random(4));
    this.dots = new HudButton[2];
    for (int i = 0; i < 2; i++)
      this.dots[i] = new HudButton(-10, 0, i * 15);
    this.anchors = new HudButton[2];
    this.anchors[0] = new HudButton();
    this.anchors[1] = new HudButton();
    this.points = new HudButton[this.segmentCount];
    this.drawPoints = new HudButton[this.segmentCount];
    for (int i = 0; i < this.segmentCount; i++) {
      this.points[i] = new HudButton();
      this.drawPoints[i] = new HudButton();
    } 
    this.hook = new HudButton(0, 0, -1);
    this.target = new HudButton(0, 0, -1);
    this.cursor = new HudButton();
  }

  /**
   * Clears the per-throw flags and re-rolls sag more negative; tick becomes 0, so the simulation
   * stops until the next release. Points and maxLength are left as they are.
   */
  public final void reset() {
    this.tick = 0;
    this.state = 0;
    this.sag = -(10 + MathUtil.random(4));
    this.throwTimer = -1;
    this.hooked = false;
    this.released = false;
    this.finished = false;
  }

  /**
   * Binds the owner and computes both anchors from frames 3 and 14 of the owner's effect sprite
   * 70, following one alias. Each anchor sits at the frame's x offset plus its region width,
   * scaled by Dimens.scale. y is lifted 5 pixels per extra scale step, so scale 2 raises it 5.
   */
  public final void attach(Character owner) {
    this.owner = owner;
    if (owner.facing == 0) {
      this.direction = 1;
    } else {
      this.direction = -1;
    } 
    reset();
    Character c = owner;
    Rope m = this;
    m.throwTimer = 0;
    m.targetId = 0;
    Sprite spr = IconLoader.findSprite(c.effects, 70);
    if (spr.alias >= 0)
      spr = IconLoader.getSprite(spr.alias);
    SpriteFrames frames = (SpriteFrames)spr;
    TileDef frA = IconLoader.tiles[frames.regionIds[3]];
    TileDef frB = IconLoader.tiles[frames.regionIds[14]];
    int baseX = c.posX;
    int baseY = c.posY + c.verticalOffset;
    m.anchors[0].x = baseX + frames.xOffsets[3] * Dimens.scale + frA.width * Dimens.scale;
    m.anchors[0].y = baseY + frames.yOffsets[3] * Dimens.scale - 5 * (Dimens.scale - 1);
    m.anchors[1].x = baseX + frames.xOffsets[14] * Dimens.scale + frB.width * Dimens.scale;
    m.anchors[1].y = baseY + frames.yOffsets[14] * Dimens.scale - 5 * (Dimens.scale - 1);
    m.hook.timer = -1;
    // Only the local player's line resets GameState and sends state 13 to the session.
    if (owner.ticks == GameMidlet.player.ticks) {
      GameState.reset();
      Session.sendState((byte)13);
    } 
  }

  /**
   * Starts the simulation by bumping tick and stacking every point on anchors[1]; the distance
   * passes then spread them out.
   */
  public final void release() {
    this.tick++;
    this.maxLength = DEFAULT_LENGTH;
    for (int i = 0; i < this.segmentCount; i++) {
      this.points[i].x = this.anchors[1].x;
      this.points[i].y = this.anchors[1].y;
    } 
  }

  /**
   * Moves the held end to anchor 0 or 1 and sets the matching owner pose: anchor 1 with state 13,
   * anchor 0 with state 2.
   */
  public final void setAnchor(int index) {
    this.points[0].x = this.anchors[index].x;
    this.points[0].y = this.anchors[index].y;
    if (index == 1) {
      this.owner.state = 13;
    } else {
      this.owner.state = 2;
    } 
  }

  public final void update() {
    if (this.owner == null)
      return; 
    this.animFrame++;
    if (this.animFrame >= 6)
      this.animFrame = 0; 
    Rope m = this;
    if (m.tick != 0) {
      if (m.state == 1) {
        // In state 1 the inner points fall 6 pixels each frame and the passes pull them back, so
        // the line hangs.
        for (int i = 1; i < m.segmentCount - 2; i++)
          m.points[i].y += 6;
        Rope rope1 = m;
        // The swing cycle runs after finishing with a target: counter 1 moves points left 6,
        // counters 5 to 7 move them right 6, and after 14 the swingStep countdown waits before the
        // counter restarts.
        if (rope1.finished && rope1.targetId > 0) {
          rope1.swingCounter++;
          if (rope1.swingCounter < 2) {
            for (int i = 1; i < rope1.segmentCount; i++)
              rope1.points[i].x -= 6;
          } else if (rope1.swingCounter > 4 && rope1.swingCounter < 8) {
            for (int i = 1; i < rope1.segmentCount; i++)
              rope1.points[i].x += 6;
          } else if (rope1.swingCounter > 14) {
            rope1.swingStep--;
            if (rope1.swingStep < 0) {
              rope1.swingCounter = 0;
              rope1.swingStep = MathUtil.random(20);
            } 
          } 
        } else {
          rope1.swingStep = MathUtil.random(20);
        } 
        // The first settled frame shortens segments from 10 to 7.
        if (m.maxLength == DEFAULT_LENGTH)
          m.maxLength = 7; 
      } 
      boolean moved = false;
      int endIndex = m.segmentCount - 1;
      // Before release, the forward pass stops state points short of the end; after release it
      // covers every segment.
      int skip = 1;
      if (m.released)
        skip = 0; 
      // Forward pass: a point farther than maxLength + 1 from its predecessor moves toward it by
      // the excess. With distance 15 and maxLength 10, it moves 5 pixels along the angle.
      for (int i = 1; i < m.segmentCount - m.state * skip; i++) {
        int dist;
        if ((dist = MathUtil.distance(m.points[i].x, m.points[i].y, m.points[i - 1].x, m.points[i - 1].y)) > m.maxLength + 1) {
          moved = true;
          int extra = dist - m.maxLength;
          int angle = MathUtil.angle(m.points[i - 1].x - m.points[i].x, (m.points[i - 1].y - m.points[i].y) * -1);
          int dx = 0;
          int dy = 0;
          dx = extra * MathUtil.cos(MathUtil.normalize(angle)) >> 10;
          dy = -(extra * MathUtil.sin(MathUtil.normalize(angle))) >> 10;
          m.points[i].x += dx;
          m.points[i].y += dy;
        } 
      } 
      // While the free end is above the owner's y plus offset plus 5, it moves right 10 and by
      // sag, which grows each frame like gravity.
      if (m.points[endIndex].y < m.owner.posY + m.owner.verticalOffset + 5) {
        m.points[endIndex].x += 10;
        m.points[endIndex].y += m.sag;
        m.sag++;
      } 
      // Backward pass pulls each inner point toward its successor, so both ends hold the chain; it
      // is skipped after release.
      if (!m.released)
        for (int i = endIndex - 1; i > 0; i--) {
          int dist;
          if ((dist = MathUtil.distance(m.points[i].x, m.points[i].y, m.points[i + 1].x, m.points[i + 1].y)) > m.maxLength + 1) {
            moved = true;
            int angle = MathUtil.angle(m.points[i + 1].x - m.points[i].x, (m.points[i + 1].y - m.points[i].y) * -1);
            int dx = 0;
            int dy = 0;
            dx = (dist - m.maxLength) * MathUtil.cos(MathUtil.normalize(angle)) >> 10;
            dy = -((dist - m.maxLength) * MathUtil.sin(MathUtil.normalize(angle))) >> 10;
            m.points[i].x += dx;
            m.points[i].y += dy;
          } 
        }  
      // A frame with no correction marks the chain as settled.
      if (!moved)
        m.state = 1; 
    } 
    Rope m2 = this;
    // Throw animation: on frames where frameCounter mod 4 is 2 the owner toggles between poses 2
    // and 13. The first toggle to 13 after throwTimer passes 16 calls release and stops the timer.
    if (m2.throwTimer != -1) {
      m2.throwTimer++;
      if (Display3.frameCounter % 4 == 2) {
        if (m2.owner.state == 2) {
          m2.owner.state = 13;
          if (m2.throwTimer > 16) {
            m2.release();
            m2.throwTimer = -1;
          } 
        } else {
          m2.owner.state = 2;
        } 
      } 
    } 
    Rope m3 = this;
    // While hooked, every sixth frame shortens the line by one, down to 4. On those frames other
    // players' lines also swap the held end between the anchors to follow the owner's pose.
    if (m3.hooked) {
      if (m3.maxLength > 4 && Display3.frameCounter % 6 == 3)
        m3.maxLength--; 
      if (!m3.released && Display3.frameCounter % 6 == 3 && m3.owner != GameMidlet.player) {
        if (m3.owner.state == 2) {
          m3.setAnchor(1);
        } else {
          m3.setAnchor(0);
        } 
      } 
      // Once released and short, the length drops to 2. Adjacent points more than 1 pixel apart in
      // x are counted; a count of zero marks the line finished and sets hook.timer to -2.
      if (m3.released && m3.maxLength <= 4) {
        m3.maxLength = 2;
        int diffCount = 0;
        if (!m3.finished)
          for (int i = 0; i < m3.segmentCount - 1; i++) {
            HudButton point = m3.points[i];
            boolean same = MathUtil.abs(m3.points[i + 1].x - point.x) <= 1;
            if (!same)
              diffCount++; 
          }  
        if (diffCount == 0 && !m3.finished) {
          m3.hook.timer = -2;
          m3.finished = true;
        } 
      } 
    } 
    // A pending line attaches only when the owner is in pose 2 or 13.
    if (this.pending) {
      Rope m4 = this;
      boolean same = this.owner.state == 2 || this.owner.state == 13;
      if (same) {
        m4.attach(m4.owner);
        m4.pending = false;
      } 
    } 
    // Dots restart at the second-to-last drawn point when their timer is 0 or they are unplaced,
    // and they grow twice as fast while hooked.
    if (this.state != 0) {
      Rope self = this;
      for (int i = 0; i < 2; i++) {
        if (self.dots[i].timer == 0 || self.dots[i].x == -10) {
          self.dots[i].x = self.drawPoints[self.segmentCount - 2].x;
          self.dots[i].y = self.drawPoints[self.segmentCount - 2].y;
        } 
        if (self.hooked) {
          self.dots[i].timer += 2;
        } else {
          self.dots[i].timer++;
        } 
        if (self.dots[i].timer > self.blinkPeriod + (self.hooked ? 10 : 0))
          self.dots[i].timer = 0; 
      } 
    } 
    // Before release, a settled line captures the free end as hook, target and cursor once. On odd
    // frames it then steps the cursor one pixel per axis toward target and writes it into the last
    // point.
    if (!this.released) {
      Rope self = this;
      if (self.state == 1) {
        if (self.hook.timer == -1) {
          self.cursor.x = self.target.x = self.hook.x = self.points[self.segmentCount - 1].x;
          self.cursor.y = self.target.y = self.hook.y = self.points[self.segmentCount - 1].y;
          self.hook.timer = 0;
          self.moveTimer = -1;
        } 
        int diffX = self.cursor.x - self.target.x;
        int diffY = self.cursor.y - self.target.y;
        if (self.moveTimer > 0)
          self.moveTimer--; 
        if ((self.moveTimer <= 0 || self.hooked) && Display3.frameCounter % 2 == 1) {
          if (MathUtil.abs(diffX) > 0) {
            if (diffX > 0) {
              self.cursor.x--;
            } else {
              self.cursor.x++;
            } 
            self.points[self.segmentCount - 1].x = self.cursor.x;
          } 
          if (MathUtil.abs(diffY) > 0) {
            if (diffY > 0) {
              self.cursor.y--;
            } else {
              self.cursor.y++;
            } 
            self.points[self.segmentCount - 1].y = self.cursor.y;
          } 
        } 
        // On arrival, a new target is picked near the hook, shifted about 10 pixels sideways and
        // down by a few. A random wait of at least 50 frames starts, which is ignored while
        // hooked.
        if (MathUtil.abs(diffX) <= 0 && MathUtil.abs(diffY) <= 0) {
          self.moveTimer = 50 + MathUtil.random(100);
          self.target.x = self.hook.x + 10 - MathUtil.random(20);
          self.target.y = self.hook.y + MathUtil.random(6);
        } 
      } 
    } 
    if (this.owner.facing == 0) {
      this.direction = 1;
    } else {
      this.direction = -1;
    } 
    // Each point's offset from the owner is mirrored by direction. The second-to-last drawn point
    // keeps its x when the change is 1 pixel or less.
    for (int i = 0; i < this.segmentCount; i++) {
      int offsetX = 0;
      offsetX = this.points[i].x - this.owner.posX;
      if (i != this.segmentCount - 2 || MathUtil.abs(this.drawPoints[i].x - (this.owner.posX + this.direction * offsetX)) > 1)
        this.drawPoints[i].x = this.owner.posX * Dimens.scale + this.direction * offsetX; 
      this.drawPoints[i].y = this.points[i].y;
    } 
  }

  /**
   * Nothing is drawn during a throw or while pending. Above scale 1, the origin is shifted by
   * owner.posY and shifted back at the end, so the two translates must stay paired.
   */
  public final void paint(Graphics g) {
    if (this.pending || this.throwTimer != -1)
      return; 
    if (Dimens.scale > 1)
      g.translate(0, this.owner.posY); 
    // Rings are drawn only while settled and not released, and only when the first dot lies
    // between cameraX and cameraX plus viewWidth.
    if (this.state != 0 && !this.released)
      if (this.dots[0].x > 0)
        if (this.dots[0].x > Tracker.getInstance().cameraX && 
          this.dots[0].x < Tracker.getInstance().cameraX + Display3.viewWidth) {
          g.setColor(colors[WorldMap.colorIndex]);
          for (int i = 0; i < 2; i++) {
            g.drawRoundRect(this.dots[i].x - this.dots[i].timer / 2, this.dots[i].y - this.dots[i].timer / 4, this.dots[i].timer, this.dots[i].timer / 2, this.dots[i].timer, this.dots[i].timer);
          } 
        }    
    g.setColor(8685448);
    // The line is drawn when either end is in the camera's horizontal view. A segment is skipped
    // when its lower end is 20 or more pixels past the owner's base, and state 1 omits the final
    // segment.
    if (this.drawPoints[0].x > Tracker.getInstance().cameraX && this.drawPoints[0].x < Tracker.getInstance().cameraX + Display3.viewWidth || this.drawPoints[this.segmentCount - 1].x > Tracker.getInstance().cameraX && this.drawPoints[this.segmentCount - 1].x < Tracker.getInstance().cameraX + Display3.viewWidth) {
      for (int i = 0; i < this.segmentCount - 1 - this.state; i++) {
        if (this.drawPoints[i + 1].y < this.owner.posY + this.owner.verticalOffset + 20)
          g.drawLine(this.drawPoints[i].x, this.drawPoints[i].y, this.drawPoints[i + 1].x, this.drawPoints[i + 1].y); 
      } 
      if (this.state == 0 && this.drawPoints[this.segmentCount - 1].y < this.owner.posY + this.owner.verticalOffset + 10)
        Display2.drawBar(this.drawPoints[this.segmentCount - 1].x, this.drawPoints[this.segmentCount - 1].y, 2, 2, 0, g); 
      // The image is centred on the second-to-last point, since anchor 3 is HCENTER | VCENTER.
      g.drawImage(GameScene.getInstance().bannerImage, this.drawPoints[this.segmentCount - 2].x, this.drawPoints[this.segmentCount - 2].y, 3);
      // After release with a target, frame animFrame / 3 (0 or 1) is drawn at the end. The target
      // icon blinks above the owner on frames where frameCounter mod 10 exceeds 5.
      if (this.released && this.targetId > 0) {
        GameScene.getInstance().sprite.draw(0 + this.animFrame / 3, this.drawPoints[this.segmentCount - 2].x + 2, this.drawPoints[this.segmentCount - 2].y + 4, 0, 24, g);
        if (Display3.frameCounter % 10 > 5) {
          Sprite spr = IconLoader.getSprite((short)this.targetId);
          if (spr != null)
            spr.draw(g, this.owner.posX * Dimens.scale, this.owner.posY - 55 * Dimens.scale, 3); 
        } 
      } 
    } 
    if (Dimens.scale > 1)
      g.translate(0, -this.owner.posY); 
  }
}
