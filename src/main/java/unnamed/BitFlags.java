/*
 * Packs per-item state into the single long flags. Each boolean flag owns one low bit. It is set
 * with OR and cleared with AND of the inverted mask. Multi-bit fields are written by shifting the
 * value into place, masking it and merging it with the flags outside that mask, so neighbouring
 * bits survive. The other public fields are plain values that none of these methods touch.
 */
package unnamed;

public final class BitFlags {
   public int position;
   public int oldPosition;
   public long id;
   public long oldId;
   public int viewType;
   public int pendingMoves;
   public long lastSeen;
   public long flags;

   public final boolean isLocked() {
      return (this.flags & 1L) != 0L;
   }

   // Bits 32..43 hold the span count; zero means the default of 20.
   public final int getSpanCount() {
      int spanCount = (int)((this.flags & 0xfff00000000L) >> 32);
      return spanCount != 0 ? spanCount : 20;
   }

   public final boolean isPinned() {
      return (this.flags & 2L) != 0L;
   }

   public final boolean isDirty() {
      return (this.flags & 64L) != 0L;
   }

   public final void setViewType(int value) {
      // Three-bit field at bits 20..22: only the low three bits of value are kept, so 9 is stored
      // as 1 and 8 as 0.
      this.flags = (long)(value << 20) & 7340032L | this.flags & -7340033L;
   }

   public final void setLocked(boolean enabled) {
      if (enabled) {
         this.flags |= 1L;
      } else {
         this.flags &= -2L;
      }

   }

   public final void setAnimating(boolean enabled) {
      if (enabled) {
         this.flags |= 2048L;
      } else {
         this.flags &= -2049L;
      }

   }

   /**
    * Writes bit 64, the same bit that setMeasured writes and isDirty reads.
    */
   public final void setDirtyFlag(boolean enabled) {
      if (enabled) {
         this.flags |= 64L;
      } else {
         this.flags &= -65L;
      }

   }

   public final void setIgnored(boolean enabled) {
      if (enabled) {
         this.flags |= 512L;
      } else {
         this.flags &= -513L;
      }

   }

   public final void setPinned(boolean enabled) {
      if (enabled) {
         this.flags |= 2L;
      } else {
         this.flags &= -3L;
      }

   }

   public final void setSpanSize(int value) {
      // Four-bit field at bits 16..19, apart from the span count that getSpanCount reads from bits
      // 32..43; 17 is stored as 1.
      this.flags = (long)(value << 16) & 983040L | this.flags & -983041L;
   }

   public final void setRemoved(boolean enabled) {
      if (enabled) {
         this.flags |= 4096L;
      } else {
         this.flags &= -4097L;
      }

   }

   public final void setPriority(int value) {
      // Three-bit field at bits 23..25; a value of 8 stores 0.
      this.flags = (long)(value << 23) & 58720256L | this.flags & -58720257L;
   }

   public final void setMeasured(boolean enabled) {
      if (enabled) {
         this.flags |= 64L;
      } else {
         this.flags &= -65L;
      }

   }

   public final void setAttached(boolean enabled) {
      if (enabled) {
         this.flags |= 16L;
      } else {
         this.flags &= -17L;
      }

   }

   public final void setSelected(boolean enabled) {
      if (enabled) {
         this.flags |= 8L;
      } else {
         this.flags &= -9L;
      }

   }

   public final void setRecycled(boolean enabled) {
      if (enabled) {
         this.flags |= 32L;
      } else {
         this.flags &= -33L;
      }

   }
}
