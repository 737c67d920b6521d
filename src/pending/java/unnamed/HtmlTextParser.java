package unnamed;

import java.util.ArrayList;

public final class HtmlTextParser extends BaseHtmlParser {
   public static final int NONE;
   public int headingLevel;
   public int headingStart;
   public int listDepth;
   public boolean inHeading;
   public boolean inTitle;

   static {
      NONE = 0;
   }

   @Override
   public final void startParsing(final ParseContext context, ByteReader reader, final OutputSink sink, final ErrorReporter reporter) {
      this.state.collecting = true;
      this.completed = false;
      this.formatName = "HTML";
      this.reader = reader;
      if((context.flags & -2147483648) != 0) {
         reader.refresh();
      }

      this.sink = sink;
      this.reporter = reporter;
      this.position = 0;
      this.autoEncoding = context.encoding == -1;
      if(this.autoEncoding) {
         this.setEncoding(this.detectEncoding(true, true, true));
      } else {
         this.setEncoding(context.encoding);
      }

      if(this.encoding == -1) {
         this.setEncoding(context.defaultEncoding);
      }

      this.state.skipping = true;
      this.state.mode = NONE;
      this.parseRange(NONE, this.reader.length);
      this.lineBreak();
      this.state.collecting = false;
   }

   @Override
   public final boolean handleTag() {
      if(this.state.collecting) {
         StringBuilder builder = token.findBuilderByKey(3355);
         if(builder != null) {
            this.addAnchor(builder.toString());
         }
      }

      switch(token.hash) {
         case 97:
            if(token.escaped) {
               if((this.flags & 4L) != 0L) {
                  this.endStyle(4);
               }
            } else if(!token.inComment) {
               if(this.state.collecting) {
                  StringBuilder name = token.findBuilderByKey(3373707);
                  if(name != null) {
                     this.addAnchor(name.toString());
                  }
               }

               StringBuilder link = token.findBuilderByKey(3211051);
               if(link != null) {
                  this.appendMarker('\u0001');
                  this.appendText(link, false);
                  this.appendMarker('\u0004');
                  this.beginStyle(4);
               }
            }

            return true;
         case 98:
         case -891980137:
            if(token.escaped) {
               this.endStyle(1);
            } else if(!token.inComment) {
               this.beginStyle(1);
            }

            return true;
         case 112:
         case 3200:
         case 3216:
         case 99473:
            if(token.escaped) {
               this.lineBreak();
            } else if(!token.inComment) {
               this.lineBreak();
            } else {
               this.lineBreak();
               this.paragraphBreak();
            }

            return true;
         case 113:
         case 3053911:
         case 1303202319:
            if(token.escaped) {
               this.endFlag(140737488355328L);
               this.lineBreak();
               this.paragraphBreak();
            } else if(!token.inComment) {
               this.lineBreak();
               this.paragraphBreak();
               this.beginFlag(140737488355328L);
            }

            return true;
         case -907685685:
         case 109780401:
            // Nested blocks whose text is skipped until the outermost one closes
            if(token.escaped) {
               if(this.listDepth > 0) {
                  --this.listDepth;
               }

               if(this.listDepth == 0) {
                  this.state.skipping = false;
               } else {
                  this.state.mode = 17;
               }
            } else if(!token.inComment) {
               ++this.listDepth;
               this.state.skipping = true;
               this.state.mode = 17;
            }

            return true;
         case -891985998:
         case 99339:
            if(token.escaped) {
               this.endStyle(64);
            } else if(!token.inComment) {
               this.beginStyle(64);
            }

            return true;
         case 105:
         case 3240:
         case 99371:
            if(token.escaped) {
               this.endStyle(2);
            } else if(!token.inComment) {
               this.beginStyle(2);
            }

            return true;
         case 115:
         case 117:
         case 104430:
            if(token.escaped) {
               this.endStyle(32);
            } else if(!token.inComment) {
               this.beginStyle(32);
            }

            return true;
         case 3152:
         case 3338:
            if(!token.escaped) {
               this.lineBreak();
            }

            return true;
         case 3453:
            this.lineBreak();
            return true;
         case 3549:
         case 3735:
            if(token.escaped) {
               this.endList();
            } else if(!token.inComment) {
               this.beginList();
            }

            return true;
         case 3696:
         case 3700:
         case 3710:
         case 110115790:
            return this.handleTableTag();
         case 3712:
            if(token.escaped) {
               this.endStyle(128);
            } else if(!token.inComment) {
               this.beginStyle(128);
            }

            return true;
         case 104387:
            if(!token.escaped) {
               if(!token.inComment) {
                  this.handleImage();
               } else {
                  this.handleImage();
               }
            }

            return true;
         case 111267:
            if(token.escaped) {
               this.endFlag(281474976710656L);
               this.lineBreak();
               this.state.preformatted = false;
            } else if(!token.inComment) {
               this.lineBreak();
               this.beginFlag(281474976710656L);
               this.state.preformatted = true;
            }

            return true;
         case 114240:
            if(token.escaped) {
               this.endStyle(16);
            } else if(!token.inComment) {
               this.beginStyle(16);
            }

            return true;
         case 114254:
            if(token.escaped) {
               this.endStyle(8);
            } else if(!token.inComment) {
               this.beginStyle(8);
            }

            return true;
         case 3029410:
            if(token.escaped) {
               this.endFlag(4398046511104L);
               this.lineBreak();
               this.beginFlag(262144L);
            } else if(!token.inComment) {
               this.state.skipping = false;
               this.listDepth = 0;
               this.lineBreak();
            }

            return true;
         case 3198432:
            if(token.escaped) {
               this.endFlag(268435456L);
               this.lineBreak();
            } else if(!token.inComment && this.state.collecting) {
               this.lineBreak();
               this.beginFlag(268435456L);
            }

            return true;
         case 110371416:
            if(token.escaped) {
               if((this.flags & 268435456L) != 0L) {
                  this.flushText(false);
               }
            } else if(!token.inComment && (this.flags & 268435456L) != 0L) {
               this.inTitle = true;
               this.flushText(true);
            }

            return true;
         case 3273:
            if(token.escaped) {
               this.endFlag(562949953421312L);
               this.lineBreak();
               this.headingBreak();
               if(this.state.collecting) {
                  this.flushText(false);
               }
            } else if(!token.inComment) {
               this.lineBreak();
               this.headingBreak();
               this.beginFlag(262144L);
               this.beginFlag(562949953421312L);
               if(this.state.collecting) {
                  this.headingLevel = 0;
                  this.inHeading = true;
                  this.headingStart = this.position;
                  this.flushText(true);
               }
            }

            return true;
         case 3274:
         case 3275:
         case 3276:
         case 3277:
         case 3278:
         case 3279:
         case 3280:
         case 3281:
            if(token.escaped) {
               this.endFlag(1125899906842624L);
               this.lineBreak();
               this.headingBreak();
               if(this.state.collecting) {
                  this.flushText(false);
               }
            } else if(!token.inComment) {
               this.lineBreak();
               this.headingBreak();
               this.beginFlag(1125899906842624L);
               if(this.state.collecting) {
                  this.headingLevel = 1;
                  this.inHeading = true;
                  this.headingStart = this.position;
                  this.flushText(true);
               }
            } else {
               this.lineBreak();
               this.headingBreak();
            }

            return true;
         default:
            return false;
      }
   }

   @Override
   public final boolean isKnownTag(int hash) {
      boolean known = true;
      switch (hash) {
                case -1034364087:
                case 3387378:
                case 92903173:
                case 110371416:
                case 111972721:
                case 739074380:
                case 785670158:
                case 951530617:
                    break;
            default:
                switch (hash) {
                    case 3575610:
                    case 3373707:
                    case 3211051:
                    case 114148:
                    case 3355:
                    case 100061592:
                    case 1387476004:
                    case 949663946:
                    case 1711222099:
                    case 92903173:
                    case 739074380:
                    case 951530617:
                        break;
                    default:
                        known = false;
                        break;
                }
        }
      return known;
   }

   public final void handleImage() {
      TokenWriter writer = this.token;
      StringBuilder builder = writer.findBuilderByKey(114148);
      if(builder != null && builder.indexOf("data:image") == 0) {
         int base64Index = builder.indexOf("base64");
         int commaIndex = builder.indexOf(",");
         if(commaIndex > 0) {
            // Inline image data is replaced by a generated reference
            builder.setLength(0);
            builder.append(String.format("://$$$%d.image", new Object[]{Integer.valueOf(writer.findSpecialValue())}));
            if(this.state.collecting) {
               ArrayList images = this.images;
               String s = builder.toString();
               int incrementedSpecialValue = writer.findSpecialValue() + commaIndex + 1;
               int end = -1;

               for(int i = 0; i < writer.entryCount; ++i) {
                  if(((AttributeEntry) writer.entries.get(i)).key == 114148) {
                     end = ((AttributeEntry) writer.entries.get(i)).end;
                     break;
                  }
               }

               images.add(CharsetEntry.create(s, incrementedSpecialValue, end, base64Index >= 0 && base64Index < commaIndex?1:8));
            }
         }
      }

      if(builder == null) {
         builder = writer.findBuilderByKey(3211051);
      }

      if(builder != null) {
         this.appendMarker('\u0002');
         this.appendText(builder, false);
         this.appendMarker('\u0003');
      }

   }

   public final void addText(int level, String text) {
      if(text != null) {
         text = text.trim();
         if(text.length() != 0) {
            if((this.flags & 4398046511104L) == 0L) {
               long encoded = EventFactory.pack(this.headingStart, level, text);
               addEvent(encoded);
            }

         }
      }
   }

   public final void flushText(boolean start) {
      if(start) {
         this.state.capturing = true;
         this.textBuffer.setLength(0);
      } else {
         if(this.inTitle) {
            if(this.state.collecting) {
               this.title = this.textBuffer.toString().trim();
               this.addText(this.headingLevel, this.title);
            }

            this.inTitle = false;
         } else if(this.inHeading) {
            if(this.state.collecting) {
               String text = this.textBuffer.toString().trim();
               this.addText(this.headingLevel, text);
            }

            this.inHeading = false;
         }

         this.state.capturing = false;
      }

   }
}
