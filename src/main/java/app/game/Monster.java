package app.game;

import javax.microedition.lcdui.Graphics;

public class Monster
extends Sprite
{
static final int TYPE_ONE = 1;

  static final int TYPE_TWO = 2;

  static final int TYPE_THREE = 3;

  static final int TYPE_FOUR = 4;

  int kind;

  int frameCounter;

  int phase = 0;

  // This is a timer to limit the length
  // of chases
  int age;
  
  int frame;

  int screenY;

  MainCanvas level;

  public Monster(int xPos, int yPos, int type, MainCanvas level, int kind)
  {
    super(xPos, yPos, type);

    this.level = level;
    this.kind = kind;

    // Kind three uses frames from 6 upward; other kinds use frames from 0.
    if (this.kind == Monster.TYPE_THREE)
      frame += 6;
  }

   void draw(Graphics graphics)
  {
    frameCounter++;
    age++;
    int xCen = level.player.posX;

    if (posX <= xCen-20)
      if (phase == 0)
      {
        if (kind == TYPE_THREE)
          frame = 6;
        else
          frame = 0;
        // Chasing stops once age reaches 200 updates; nothing shown resets age, so the monster
        // then stands still until a jump.
        if (age < 200)
          moveRight(2);
      }

    if (posX >= xCen+20)
      if (phase == 0)
      {
        if (kind == TYPE_THREE)
          frame = 6;
        else
          frame = 0;
        if (age < 200)
          moveLeft(2);
      }

    // Start a jump when the player is close
    if (posX > xCen - 20 && posX < xCen + 20)
      if (phase == 0)
      {
        if (kind == TYPE_THREE)
        {
          frame = 8;
          phase++;
        }
        else
        {
          frame = 2;
          phase++;
        }
      }

    if (phase > 0)
    {
      if (kind == TYPE_THREE)
      {
          frame = 10;
        phase++;
        // Phase reaches 2 on the first jump frame, so this kind falls during phases 2 to 6 and
        // rises during 7 to 11, the reverse of other kinds.
        if (phase > 6 && phase < 12)
        {
// Rising
          if (!moveUp(4))
          {
            // Blocked while rising: snap up a whole tile row and skip ahead to phase 12, ending
            // the rise.
            posY -= 16;
            phase = 12;
          }
        }
        else
          if (phase <= 6)
// Falling
            moveDown(4, 0);
      }
      else
      {
          frame = 4;
        phase++;
        if (phase > 6)
// Falling
          moveDown(4, 0);
        else
// Rising
          moveUp(4);
      }
      if (phase > 11)
      {
        if (kind == TYPE_THREE)
          frame = 8;
        else
          frame = 2;
      }
      // A jump lasts about 16 updates; returning to phase 0 lets walking and a new jump start.
      if (phase > 16)
        phase = 0;
    }

    int xPix = posX - level.cameraTileX*16-level.cameraOffsetX;
    int yPix = posY;
    int yTile = posY>>4;
    int xTile = posX/16;
    byte zDelta = 0;

    int t = level.tileIds[yTile][xTile];
    int tile = t % 100;
    // Ids above 1000 carry a height profile. Example: posX = 37 gives column (37 % 16) / 2 = 2 of 8
    // in that tile's pattern row.
    if (t > 1000)
    {
        if (tile > 25)
          tile -= 2;
        else
          tile--;
        zDelta = FV.offsetTable[tile][(posX%16)/2];
    }
      
  if (kind == TYPE_FOUR)
  {
    // This kind applies the height offset with the opposite sign to the others.
    screenY = posY + zDelta - 8;
    // Adding frameCounter % 2 alternates between two adjacent frames on every update.
    level.drawSprite20(graphics, xPix, yPix + zDelta - 8, frame + (frameCounter % 2));
  }

  else
  {
    screenY = posY - zDelta + 16;
    level.drawSprite20(graphics, xPix, yPix - zDelta + 12, frame + (frameCounter % 2));
  }
  }

  /**
   * Moves up by step unless a solid tile blocks the way
   *
   */

  boolean moveUp(int step)
  {
    int y1;
    y1 = (posY - step) / 16;
    int x1 = posX / 16;

    // Stops a negative row index into tileIds.
    if (y1<0)
      return false;

    int t = level.tileIds[y1][x1];
    int t2 = t % 100;
    if (t > 1000)
    {
      if  ((t2 > 12 && t2 < 25) || t2 > 35)
      {
        if (posY % 16 != 0)
        {
          posY -= step;
          return true;
        }
        else
          return false;
      }
    else
      posY -= step;
      return true;
    }
    else
    {
      posY -= step;
      return true;
    }
  }

  /**
   * Moves down by step, checking the tile xOff columns
   * beside the current one
   *
   */

  boolean moveDown(int step, int xOff)
  {
    int y2;
    y2 = (posY + step) / 16;
    int x1 = posX / 16 + xOff;
    // Rows below 10 are never entered.
    if (y2 > 10)
      return false;

    int t = level.tileIds[y2][x1];
    int t2 = t % 100;
    if (t > 1000)
    {
      if  (t2 > 12 && (t2 < 26 || t2 > 35))
      {
          posY += step;
          return true;
      }
      else
      if (posY % 16 != 0)
      {
          posY += step;
          return true;
      }
      else
        return false;
    }
    else
      posY += step;
      return true;

  }
  /**
   * Moves left, following slopes up or down a tile row
   *
   */
  public void moveLeft(int step)
  {
    int x1 = (posX - step) / 16;
    int y1 = 0;

    // Kind four checks the row above it, other kinds the row below.
    if (kind == TYPE_FOUR)
      y1 = posY/16 - 1;
    else
      y1 = posY/16 + 1;

    // Only kinds three and four follow slopes here; every kind moves, as in moveRight.
    if (kind == TYPE_FOUR)
    {
        if (level.tileIds[y1][x1+1] < 1000 && level.tileIds[y1][x1] > 1000)
          posY -= 16;

        if (level.tileIds[posY>>4][x1] < 1000 && level.tileIds[posY>>4][x1+1] > 1000)
          posY += 16;
    }
    if (kind == TYPE_THREE)
    {
        if (level.tileIds[y1][x1+1] < 1000 && level.tileIds[y1][x1] > 1000)
          posY += 16;

        if (level.tileIds[posY>>4][x1] < 1000 && level.tileIds[posY>>4][x1+1] > 1000)
          posY -= 16;
    }

    posX -= step;
  }

/**
   * Moves right, following slopes up or down a tile row
   *
   */

  public void moveRight(int step)
  {
    int x1 = (posX + step) / 16;
    int y1 = 0;

    if (kind == TYPE_FOUR)
      y1 = posY/16 - 1;
    else
      y1 = posY/16 + 1;

   // Keeps x1 - 1 a valid column index.
   if (kind == TYPE_FOUR && x1 > 1)
    {
      if (level.tileIds[y1][x1-1] < 1000 && level.tileIds[y1][x1] > 1000)
        posY -= 16;
      if (level.tileIds[posY>>4][x1] < 1000 && level.tileIds[posY>>4][x1 - 1] > 1000)
        posY += 16;
    }
   if (kind == TYPE_THREE && x1 > 1)
    {
      if (level.tileIds[y1][x1] > 1000 && level.tileIds[y1][x1-1] < 1000)
        posY += 16;
      if (level.tileIds[posY>>4][x1] < 1000 && level.tileIds[posY>>4][x1 - 1] > 1000)
        posY -= 16;
    }

    posX += step;

  }

  /**
   * The effect left when defeated: enemySheets[0]
   *
   */

  int getKind()
  {
    return 0;
  }

  /**
   * Hits the player on contact. Returns true, and adds
   * to the score, when the player's attack strikes this monster.
   *
   */

  boolean isDefeated()
  {
    // Damage uses a 16-pixel-wide box, while scoring uses a 14-pixel-wide one.
    if (level.intersects(level.player.posX, level.player.posY, level.player.posX + 4, level.player.posY + 16,
 posX, screenY, posX + 16, screenY + 11 )) level.player.takeHit();
    boolean hit = level.player.hitByAttack(posX, screenY, posX + 14, screenY + 11 );
    if (hit)
    {
      level.score += 10;
    }
    return hit;
  }
}
