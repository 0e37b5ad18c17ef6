/*
 * Turns a question's stored conversation into NIM IMMessage objects for a MessageListPanel. The
 * input is a list of QuestionDetailInfo entries, each holding Content items. convertMsg walks
 * every entry and item and hands each non-null one to getImsg, which picks a builder by the
 * sender's user type ("d" or "m") and by the content type. Image and audio items point at a local
 * cache path and are fetched in the background by downImag. Its callbacks read the audio duration
 * through getDur and refresh the panel that convertMsg keeps in the static messageP for the length
 * of the call. messageP is a single static slot, so a second convertMsg running at the same time
 * would replace it.
 */
package com.selvador.user.ask.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.vallalor.common.utils.CommonConfig;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.EyeInfo;
import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.selvador.user.contact.session.action.AdviceTipAction;
import com.selvador.user.contact.session.action.HospitalAction;
import com.selvador.user.contact.session.action.SummaryAction;
import com.selvador.user.payask.PayAskDetailActivity;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.extension.AskDetailTipsAttchment;
import com.netease.nim.uikit.extension.HospitalTipsAttchment;
import com.netease.nim.uikit.extension.SummaryAttchment;
import com.netease.nim.uikit.model.InquryInfo;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Util
{
    /**
     * Hidden cache folder on external storage. Images are saved under its .img subfolder and audio
     * under .audio, each named after the last path segment of its file URL.
     */
    public static final String IMG_CACHE_NAME = Environment.getExternalStorageDirectory()+"/."+CommonConfig.CACHE_PATH_NAME;
    /**
     * Fallback duration in milliseconds, the unit of MediaMetadataRetriever's duration key, that
     * getDur returns when a file can't be read. It is public and non-final, so other code can
     * change it.
     */
    public static long audioTime = 5000;//默认音频时长
    /**
     * Set only while a convertMsg call runs. Each download callback refreshes the panel passed to
     * the conversion that started it, if that panel is still reachable.
     */
    private static MessageListPanel messageP;//刷新用
    private static String accidM;//云信对象id

    
    /* 
     * 网易云信消息转化
     */ 
    public static List<IMMessage> convertMsg(Context c
                                            ,List<QuestionDetailInfo> srcMsg
                                            ,MessageListPanel messageP)
    {
        /**备份刷新对象:用于对图片/语音刷新使用**/
        Util.messageP = messageP;
        
        // Holds one message per non-null Content item, in source order. getImsg never returns
        // null; it falls back to an empty message for combinations it doesn't handle.
        List<IMMessage> msg = new ArrayList<IMMessage>();
        Content content;
        IMMessage imsg;
        
        for(QuestionDetailInfo qdi:srcMsg)
        {
            // Entries with a null or empty content list add nothing.
            if(qdi.getContent()!=null&&qdi.getContent().size()>0)
            {
                for(Object o:qdi.getContent())
                {
                    // The list is untyped, so each item is cast, and an item of any other class
                    // would throw ClassCastException here.
                    content = (Content)o;
                    
                    /**由后端控制,前端只显示,过滤掉为空的**/
                    if(content!= null)
                    {
                        imsg = getImsg(content,qdi);
                        msg.add(imsg);
                    }
                }
            }
        }
        // The downloads started above have already captured the panel in their own weak
        // references, so clearing the field here does not stop their later refreshes.
        Util.messageP = null;
        return msg;
    }
    
    
    /* 
     * 单条内容转为云信消息
     */ 
    private static IMMessage getImsg(Content content
                                    ,QuestionDetailInfo qdi)
    {
        File iFile;
        String iUrl;
        String iCaName;
        // Stays null when no branch matches the user type and content type, and that case ends in
        // the empty message at the bottom.
        IMMessage imsg = null;
        
        /**1、医生**/
        if("d".equals(qdi.getUserType()))
        {
            /**1.1 文字**/
            if(content.getType().equals("text"))
            {
                // Every message built here is addressed to the fixed account "000000" in a P2P
                // session.
                imsg = MessageBuilder.createTextMessage("000000"
                                                       ,SessionTypeEnum.P2P
                                                       ,content.getText());
            }
            /**1.2 音频**/
            else if(content.getType().equals("audio"))
            {
                iUrl = content.getFile();
                // The cache name is the URL's last segment with its leading slash kept, e.g.
                // .../files/ab12 gives /ab12.aac. A URL without any slash makes lastIndexOf return
                // -1, and substring then throws.
                iCaName = iUrl.substring(iUrl.lastIndexOf("/"))+".aac";
                iUrl = IMG_CACHE_NAME+"/.audio/"+iCaName;
                
                iFile = new File(iUrl);
                // The message is built on a path that may not exist yet. A duration that can't be
                // read gives audioTime, and a successful download then sets the file's own one.
                imsg = MessageBuilder.createAudioMessage("000000"
                                                        ,SessionTypeEnum.P2P
                                                        ,iFile
                                                        ,Util.getDur(iUrl));//时长
                
                // The download is asynchronous. The callbacks refresh the list once it ends.
                downImag(content.getFile()
                        ,iUrl
                        ,imsg);
            }
            /**1.3 图片**/
            else if(content.getType().equals("image"))
            {
                iUrl = content.getFile();
                // Uses the same naming as audio but with .jpg in the .img folder. The download
                // starts before the message is built, and the message's content is set to the
                // local file path.
                iCaName = iUrl.substring(iUrl.lastIndexOf("/"))+".jpg";
                iUrl = IMG_CACHE_NAME+"/.img/"+iCaName;
                
                downImag(content.getFile()
                        ,iUrl
                        ,null);
                
                iFile = new File(iUrl);
                imsg = MessageBuilder.createImageMessage("000000"
                                                        ,SessionTypeEnum.P2P
                                                        ,iFile);
                imsg.setContent(iFile+"");
            }
            /**1.4 医院消息**/
            else if("order_advice".equals(content.getType()))
            {
                // The attachment's listener carries the order item and the site. Null ids become
                // 0, while the names pass through as they are.
                HospitalTipsAttchment ata = new HospitalTipsAttchment();
                imsg = MessageBuilder.createCustomMessage("000000"
                                                         ,SessionTypeEnum.P2P
                                                         ,""
                                                         ,ata);
                ata.listener = new HospitalAction();
                ((HospitalAction) ata.listener).setHospitalInfo(content.getOrderItemId()!=null?content.getOrderItemId():0
                                                    ,content.getSiteId()!=null?content.getSiteId():0
                                                    ,content.getOrderItemName()
                                                    ,content.getSiteName());
            }
            /**1.5 医生总结**/
            else if("question_summary".equals(content.getType()))
            {
                SummaryAttchment satt = new SummaryAttchment();
                imsg = MessageBuilder.createCustomMessage("000000" // 接收账号
                                                         ,SessionTypeEnum.P2P
                                                         ,""
                                                         , satt // 自定义消息通知
                                                           );
                imsg.setContent("医生已对问题进行了总结，|请查看＞");
                satt.listener = new SummaryAction();
                ((SummaryAction) satt.listener).setSummaryId(content.getSummaryId());
                // Static fields on both detail screens also receive the id, so when one list holds
                // several summaries, the last one converted wins.
                AskDetailActivity.summaryId = content.getSummaryId();
                PayAskDetailActivity.summaryId = content.getSummaryId();
            }
            
            /**成功--并设置状态**/
            if(imsg!=null)
            {
                // Only doctor messages are marked incoming. The block at the end sets push
                // content, status and attach status again for both sides.
                imsg.setPushContent(qdi.getCreateTime());
                imsg.setStatus(MsgStatusEnum.read);
                imsg.setAttachStatus(AttachStatusEnum.transferred);
                imsg.setDirect(MsgDirectionEnum.In);
            }
        }
        /**2、患者**/
        else if("m".equals(qdi.getUserType()))
        {
            /**2.1 文字**/
            if("text".equals(content.getType()))
            {
                imsg = MessageBuilder.createTextMessage("000000"
                                                       ,SessionTypeEnum.P2P
                                                       ,content.getText());
            }
            /**2.2 文字+数字**/
            else if("eyeInfo".equals(content.getType()))
            {
                String eyeS = "";
                EyeInfo eyeInfo = content.getEyeInfo();//视力
                
                // A line is added only when its left value is non-empty, and the right value is
                // printed as is. With left 4.8 and right 5.0, the line reads 裸眼视力（左:4.8,右:5.0）
                // followed by a newline.
                if(eyeInfo!=null&&eyeInfo.getFluidFluid()!=null&&!StringUtil.isEmpty(eyeInfo.getFluidFluid().getLeft()))
                {
                    eyeS = eyeS+"裸眼视力（左:"+eyeInfo.getFluidFluid().getLeft()+",右:"+eyeInfo.getFluidFluid().getRight()+"）\n";
                }
                
                if(eyeInfo!=null&&eyeInfo.getOptician()!=null&&!StringUtil.isEmpty(eyeInfo.getOptician().getLeft()))
                {
                    eyeS = eyeS+"最近验光度数（左:"+eyeInfo.getOptician().getLeft()+",右:"+eyeInfo.getOptician().getRight()+"）";
                }
                
                // If neither reading has a left value, no text message is made and the item
                // becomes an empty message.
                if(!StringUtil.isEmpty(eyeS))
                {
                    imsg = MessageBuilder.createTextMessage("000000"
                                                           ,SessionTypeEnum.P2P
                                                           ,eyeS);
                }
            }
            /**2.3 病历**/
            else if("inquryInfo".equals(content.getType()))
            {
                List<InquryInfo> listInfo = content.getInquryInfo();
                // The list must be non-null. A message is made only when its first element is
                // non-null, and then the whole list goes into the attachment, with its toString as
                // the content.
                if(listInfo.size()>0&&listInfo.get(0)!=null)
                {
                    AskDetailTipsAttchment attchment = new AskDetailTipsAttchment(listInfo);
                    imsg = MessageBuilder.createCustomMessage("000000" // 接收账号
                                                             ,SessionTypeEnum.P2P
                                                             ,listInfo.toString()
                                                             ,attchment      // 自定义消息通知
                                                             );
                }
            }
            /**2.4 图片**/
            else if("image".equals(content.getType()))
            {
                // Same cache path and download as the doctor image branch.
                iUrl = content.getFile();
                iCaName = iUrl.substring(iUrl.lastIndexOf("/"))+".jpg";
                iUrl = IMG_CACHE_NAME+"/.img/"+iCaName;
                
                downImag(content.getFile()
                        ,iUrl
                        ,null);
                
                iFile = new File(iUrl);
                imsg = MessageBuilder.createImageMessage("000000"
                                                        ,SessionTypeEnum.P2P
                                                        ,iFile);
                imsg.setContent(iFile+"");
            }
            /**2.5 音频**/
            else if("audio".equals(content.getType()))
            {
                iUrl = content.getFile();
                iCaName = iUrl.substring(iUrl.lastIndexOf("/"))+".aac";
                iUrl = IMG_CACHE_NAME+"/.audio/"+iCaName;
                
                iFile = new File(iUrl);
                imsg = MessageBuilder.createAudioMessage("000000"
                                                        ,SessionTypeEnum.P2P
                                                        ,iFile
                                                        ,Util.getDur(iUrl));//时长
                
                downImag(content.getFile()
                        ,iUrl
                        ,imsg);
            }
            /**2.6 预约反馈**/
            else if("order_feedback".equals(content.getType()))
            {
                // The tip carries no text of its own. Its remote extension holds the shown text
                // under "content" and the order id under "type".
                imsg = MessageBuilder.createTipMessage("000000",SessionTypeEnum.P2P);
                Map<String,Object> content1 = new HashMap<String,Object>(1);
                content1.put("content","达成一次预约建议，点击查看|预约详情＞");
                content1.put("type", content.getOrderId());
                imsg.setRemoteExtension(content1);
                // A tap on "预约详情" opens that order
                new AdviceTipAction();
            }
        }
        
        // No direction is set here, so patient messages keep whatever direction the builder gave
        // them.
        if(imsg!=null)
        {
            imsg.setPushContent(qdi.getCreateTime());
            imsg.setStatus(MsgStatusEnum.read);
            imsg.setAttachStatus(AttachStatusEnum.transferred);
            return imsg;
        }
        
        /***未处理--特殊处理***/
        return MessageBuilder.createEmptyMessage("", SessionTypeEnum.P2P, 0);
    }
    
    
    
    /* 
     * 从服务器下载文件到本地并保存为缓存
     * An audio message gets the downloaded file's duration; images pass null.
     */ 
    private static void downImag(String url
                                ,final String fName
                                ,final IMMessage audio)
    {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(fName);
        // A weak reference lets the panel be collected if its screen goes away before the download
        // ends; the callbacks then skip the refresh.
        final WeakReference<MessageListPanel> panelRef = new WeakReference<MessageListPanel>(messageP);

        x.http().get(params, new Callback.CacheCallback<File>()
        {
             @Override
             public void onSuccess(File result)
             {
                 // Re-reads the duration from the finished file before the list is redrawn. This
                 // replaces the fallback the message may have been built with.
                 if(audio!=null) ((AudioAttachment) audio.getAttachment()).setDuration(getDur(fName));
                 MessageListPanel panel = panelRef.get();
                 if(panel!=null) panel.refreshMessageList();
             }

            @Override
            public void onCancelled(CancelledException cex)
            {
                 
            }

            @Override
            public boolean onCache(File result)
            {
                // Returning false means a cached copy is not taken as the result.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                 
            }

            @Override
            public void onFinished()
            {
                // onFinished runs after success, error or cancel, so the list is redrawn whatever
                // the outcome. After a success this makes two refreshes.
                MessageListPanel panel = panelRef.get();
                if(panel!=null) panel.refreshMessageList();
            }
        });
    }
    
    
    
    /* 
     * 获取音频时长
     */ 
    private static long getDur(String url)
    {
        // Starts at audioTime in milliseconds and is replaced only by a non-empty duration string
        // read from the file.
        long mediaDuration = audioTime;
        String  mediaDuStr;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // A missing or unreadable file throws here. The exception is swallowed, and the method
            // goes on to read metadata.
            retriever.setDataSource(url);
        }
        catch (Exception e)
        {
        }
        mediaDuStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // release() declares IOException on the SDK this builds against (API 29 and later).
        try { retriever.release(); } catch (java.io.IOException e) { }
        
        if(!TextUtils.isEmpty(mediaDuStr))
        {
            // The string is the duration in milliseconds, e.g. "12345" gives 12345. A non-numeric
            // value would throw NumberFormatException.
            mediaDuration = Long.parseLong(mediaDuStr);
        }
        
        return mediaDuration;
    }
}
