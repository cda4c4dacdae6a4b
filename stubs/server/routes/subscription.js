// Stand-in for the app's subscription and billing service (pfm.service.example): every user is
// unpaid. No trial is ever started and nothing is ever bought, so no status that opens a gate is
// answered.
const express = require('express');
const state = require('../state');

const router = express.Router();

router.get('/api/v2/users/subscription-info', state.signedIn, state.handler(async (req, res) => {
  res.json({error: false, result: {
    status: 'NOT_INITIATED',
    statusForDashboard: 'NOT_INITIATED',
    totalRemainingDays: 0,
    days: 0,
    cntTransactionsCurrentJalaliMonth: await state.transactionsThisMonth(req.user),
  }});
}));

router.get('/api/v1/users/initiate-trial', state.signedIn, (req, res) => {
  res.status(500).json({error: true, message: 'the trial can not be started'});
});

module.exports = {host: 'pfm.service.example', router};
