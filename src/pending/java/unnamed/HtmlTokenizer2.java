package unnamed;

import java.util.ArrayList;

public final class HtmlTokenizer2 extends BaseHandler {
  public static final int INITIAL_STATE = 0;

  public int nestingDepth;
  public boolean capturingAttribute;
  public boolean capturingText;
  public int textStart;
  public int textType;

  @Override
  public final void start(ParseOptions opts, ByteSource source, OutputSink output,

                DispatchHolder listener) {
    this.state.recording = true;
    this.xmlMode = false;
    this.formatName="HTML";
    this.source = source;
    if ((opts.flags&0x80000000)!= 0){
      this.source.rewind();
    }
    this.output =output;
    this.listener=listener;
    this.position= 0;

    this.atLineStart=true;
    setCodePage(detectCodePage(true,true ,true));
    final int key= this.codePage;
    if (key == -1){
      // No code page detected: use 1251
      final  int defaultCodePage = 1251;
      setCodePage(defaultCodePage);
    }
    this.state.skipping=true;
    this.state.skipMode=INITIAL_STATE;
    setRange(INITIAL_STATE, this.source.length);
    flush();
    this.state.recording = false;
  }

  @Override
  public final boolean handleTag(){
    if (this.state.recording){
      final StringBuilder idString= tag.attribute(3355);// id
      if (idString != null){
        addAnchor(idString.toString());
      }
    }
    // Tags are matched by the hash codes of their names
    switch(tag.nameHash) {
      case 97:// a
        if (tag.closing) {
          if ((flags & 4L)!=0L){
            endStyle(4);
          }
        }
        else if(!tag.selfClosing){
          if(this.state.recording) {
            final StringBuilder nameString= tag.attribute(3373707);// name
            if (nameString != null) {
              addAnchor(nameString.toString());
            }
          }
          final StringBuilder hrefString = tag.attribute(3211051);// href
          if (hrefString!= null) {
            appendMarker('\u0001');
            appendText(hrefString, false);
            appendMarker('\u0004');
            beginStyle(4);
          }
        }
        break;
      case 98:// b
      case -891980137:
        if(tag.closing){
          this.endStyle(1);
        }else if (!tag.selfClosing){
          this.beginStyle(1);
        }
        break;
      case 112:// p
      case 113:
      case 3053911:
      case 1303202319:
        if (tag.closing) {
          this.clearFlag(1L<<47);
          this.flush();
          this.lineBreak();
        }else if (!tag.selfClosing){
          this.flush();
          this.lineBreak();
          this.setFlag(1L<<47);
        }
        break;
      case 3200:
      case 3216:
      case 99473:// div
        if (tag.closing) {
          this.flush();
        }else if(!tag.selfClosing){
          this.flush();
        }
        else{
          this.flush();
          this.lineBreak();
        }
        break;
      case -907685685:// script
      case 109780401:// style
        if (tag.closing) {
          if (this.nestingDepth > 0) {
            this.nestingDepth--;
          }
          if (this.nestingDepth == 0) {
            this.state.skipping = false;
          } else {
            this.state.skipMode = 17;
          }
        }else if (!tag.selfClosing){
          this.nestingDepth++;
          this.state.skipping = true;
          this.state.skipMode = 17;
        }
        break;
      case 99339:
      case -891985998:
        if(tag.closing){
          this.endStyle(64);
        }else if (!tag.selfClosing){
          this.beginStyle(64);
        }
        break;
      case 105:
      case 3240:
      case 99371:
        if(tag.closing){
          this.endStyle(2);
        }else if (!tag.selfClosing){
          this.beginStyle(2);
        }
        break;
      case 115:
      case 117:
      case 104430:
        if(tag.closing){
          this.endStyle(32);
        }else if (!tag.selfClosing){
          this.beginStyle(32);
        }
        break;
      case 3152:// br
      case 3338:// hr
        if (!tag.closing) {
          this.flush();
        }
        break;
      case 3453:
        this.flush();
        break;
      case 3549:// ol
      case 3735:// ul
        if(tag.closing){
          this.endList();
        }else if (!tag.selfClosing){
          this.beginList();
        }
        break;
      case 3696:// td
      case 3700:// th
      case 3710:// tr
      case 110115790:// table
        return  this.handleTableTag();
      case 3712:
        if(tag.closing){
          this.endStyle(128);
        }else if (!tag.selfClosing){
          this.beginStyle(128);
        }
        break;
      case 104387:// img
        if (!tag.closing) {
          this.handleImage();
        }
        break;
      case 111267:// pre
        if(tag.closing){
          this.clearFlag(1L<<48);
          this.flush();
          this.state.preformatted = false;
        }else if(!tag.selfClosing){
          this.flush();
          this.setFlag(1L<<48);
          this.state.preformatted = true;
        }
        break;
      case 114240:
        if (tag.closing) {
          this.endStyle(16);
        }else if(!tag.selfClosing){
          this.beginStyle(16);
        }
        break;
      case 114254:
        if(tag.closing){
          this.endStyle(8);
        }else if (!tag.selfClosing){
          this.beginStyle(8);
        }
        break;
      case 3029410:// body
        if(tag.closing){
          this.clearFlag(1L<<42);
          this.flush();
          this.setFlag(1L<<18);
        }else if(!tag.selfClosing){
          this.state.skipping = false;
          this.nestingDepth = 0;
          this.flush();
        }
        break;
      case 3198432:// head
        if(tag.closing){
          this.clearFlag(1L<<28);
          this.flush();
        }else if(!tag.selfClosing && this.state.recording){
          this.flush();
          this.setFlag(1L<<28);
        }
        break;
      case 110371416:// title
        if(tag.closing) {
          if ((flags & (1L << 28)) != 0L) {
            this.setCapturing(false);
          }
        }else if(!tag.selfClosing){
          if((flags & (1L<<28))!=0L) {
            this.capturingAttribute =true;
            this.setCapturing(true);
          }
        }
        break;
      case 3273:// h1
        if (tag.closing) {
          this.clearFlag(1L<<49);
          this.flush();
          this.endBlock();
          if (this.state.recording) {
            this.setCapturing(false);
          }
        }
        else if (!tag.selfClosing){
          this.flush();
          this.endBlock();
          this.setFlag(1L<<18);
          this.setFlag(1L<<49);
          if (this.state.recording) {
            this.textType=0;
            this.capturingText = true;
            this.textStart = this.position;
            this.setCapturing(true);
          }
        }
        break;
      case 3274:
      case 3275:
      case 3276:
      case 3277:
      case 3278:
      case 3279:
      case 3280:
      case 3281:
        if (tag.closing) {
          this.clearFlag(1L<<50);
          this.flush();
          this.endBlock();
          if (this.state.recording) {
            this.setCapturing(false);
          }
        }
        else if (!tag.selfClosing){
          this.flush();
          this.endBlock();
          this.setFlag(1L<<50);

          if (this.state.recording) {
            this.textType=1;
            this.capturingText = true;
            this.textStart = this.position;
            this.setCapturing(true);
          }
        } else {
          this.flush();
          this.endBlock();
        }
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  public final boolean keepsAttribute(int tokenIndex) {
    switch(tokenIndex){
      case 3355:// id
      case 1711222099:
      case 949663946:
      case 111972721:
      case 785670158:
      case 114148:// src
      case 3575610:// type
      case 3373707:// name
      case 3211051:// href
      case 3387378:
      case 92903173:
      case 951530617:
      case 1387476004:
      case 110371416:// title
      case 739074380:
      case 100061592:
      case -1034364087:
        return true;
      default:
        return false;
    }
  }

  public final void handleImage(){
    StringBuilder srcString = tag.attribute(114148);// src
    // Inline data URI images are replaced by a virtual resource
    if (srcString != null && srcString.indexOf("data:image")==0) {
      final int encodingIndex = srcString.indexOf("base64");
      final int b64Index = srcString.indexOf(",");
      if (b64Index > 0) {
        srcString.setLength(0);
        Integer key = tag.position();
        srcString.append(String.format("://$$$%d.image",key));
        if (this.state.recording){
          String vr = srcString.toString();

          int b64ch = tag.position() + b64Index + 1;// offset
          ArrayList attributes = tag.attributes;
          int attrn=-1;
          for (int vn=0; vn< tag.attributeCount; ++vn){
            if (((Attribute) attributes.get(vn)).nameHash == 114148){
              attrn = ((Attribute) attributes.get(vn)).end;
              break;
            }
          }
          int enc;
          if (encodingIndex <0 || encodingIndex>= b64Index){
            enc = 8;
          }else{
            enc = 1;
          }
          RawEntry entry = RawEntry.create(vr,b64ch,attrn,enc);
          resources.add(entry);
        }
      }
    }
    if(srcString== null){
      srcString= tag.attribute(3211051);// href
    }
    if (srcString != null) {
      appendMarker('\u0002');
      appendText(srcString, false);
      appendMarker('\u0003');
    }
  }

  /**
   * Emits the trimmed text as an event starting at textStart.
   * @param field the text type
   * @param target the captured text
   */
  public final void  emitText(int field, String target){
    if (target != null){
      String result = target.trim();
      int len = result.length();
      // at least one char
      if (len!= 0 && (flags&(1L<<42)) == 0L ) {
        TextEvent event = TextEvent.create(this.textStart,
                field, result);
        addEvent(event);
      }
    }
  }

  public final void   setCapturing(boolean startCapturing){
    StringBuilder sb = this.captureBuffer;
    if (startCapturing){
      this.state.capturing = true;
      sb.setLength(0);
    }else{
      if (capturingAttribute){
        if (this.state.recording){
          title = sb.toString().trim();
          emitText(this.textType, title);
        }
        capturingAttribute=false;
      }else if (capturingText){
        if (this.state.recording){
          String starString = sb.toString().trim();
          emitText(this.textType, starString);
        }
        capturingText=false;
      }
      this.state.capturing = false;
    }
  }
}
