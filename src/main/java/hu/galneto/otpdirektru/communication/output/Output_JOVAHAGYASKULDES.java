/*
 * Result of sending an approval. Besides the base messages it carries a password-change flag, the
 * workflow name, a follow-up result and an Output_097 transaction result, each set and read
 * independently.
 */
package hu.galneto.otpdirektru.communication.output;

import hu.galneto.otpdirektru.communication.output.output_097.Output_097;

public class Output_JOVAHAGYASKULDES extends OutputAncestor {

    /**
     * true, ha jelszocsere szukseges
     */
    private boolean passwordChangeNeeded;

    /**
     * Jovahagyas utani valasz
     */
    private OutputAncestor answer;

    /**
     * Workflow neve
     */
    private String workflowname;

    private Output_097 transactionResult;

    public boolean isPasswordChangeNeeded() {
        return passwordChangeNeeded;
    }

    public void setPasswordChangeNeeded(boolean passwordChangeNeeded) {
        this.passwordChangeNeeded = passwordChangeNeeded;
    }

    public OutputAncestor getAnswer() {
        return answer;
    }

    /**
     * answer is typed as OutputAncestor, so any result subclass can be stored here; a caller must
     * cast it to the concrete type it expects.
     */
    public void setAnswer(OutputAncestor answer) {
        this.answer = answer;
    }

    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public Output_097 getTransactionResult() {
        return transactionResult;
    }

    public void setTransactionResult(Output_097 transactionResult) {
        this.transactionResult = transactionResult;
    }
}
