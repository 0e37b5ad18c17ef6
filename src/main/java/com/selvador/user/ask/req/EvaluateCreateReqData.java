/*
 * Carries one doctor rating as a request bean: the doctor and question ids, the text, the grade,
 * the chosen tags and a type. Every field but the tag list is a string, stored and returned
 * unchanged.
 */
package com.selvador.user.ask.req;

import com.vallalor.common.bean.req.BaseReqData;
import java.util.List;

/**
 * A patient's rating of the doctor after a consultation (evaluate/create).
 */
public class EvaluateCreateReqData extends BaseReqData {
    private String doctorId;
    private String questionId;
    private String content;
    /**
     * Grade is held as text, so a numeric grade must be converted before it is set, e.g.
     * String.valueOf(5).
     */
    private String grade;
    /**
     * The list reference is stored, not copied, so later changes to the caller's list show in the
     * request.
     */
    private List<String> tags;
    private String evaluateType;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(String evaluateType) {
        this.evaluateType = evaluateType;
    }
}
